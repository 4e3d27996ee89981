package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland China resident ID number: 15 digits (the old form, without a check
 * character), or 17 digits and a check character (a digit or X).
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * @return "" for a valid number, else the reason
     * @throws ParseException when the birth date is no date of the calendar
     */
    public static String validate(String idCard) throws ParseException {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
        }
        // The 15-digit form holds yyMMdd at 6..12, read as 19yy. For example, 900307 becomes
        // 19900307.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict, so 19900230 throws ParseException instead of rolling into March.
        format.setLenient(false);
        Date birthday = format.parse(birth);
        if (birthday.after(new Date())) {
            return "身份证生日无效";
        }
        // A lower-case x passes, since only the check character is upper-cased.
        if (idCard.length() == 18 && Character.toUpperCase(idCard.charAt(17)) != checkCode(body)) {
            return "身份证校验码无效，不是合法的身份证号码";
        }
        return "";
    }

    private static char checkCode(String body) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // Body 11010519900307123 sums to 190; 190 % 11 = 3, which picks '9'. A remainder of 2
        // picks 'X'.
        return CHECK_CODES.charAt(sum % 11);
    }
}
