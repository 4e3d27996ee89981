/*
 * Checks IdCardValidator.validate on 18-digit and 15-digit numbers. A valid number gives an empty
 * string. A wrong length, a non-digit where digits belong, a bad check digit or an out-of-range
 * birth date each give a fixed message. A date that does not exist throws ParseException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void acceptsValidNumbersOfBothForms() throws ParseException {
        assertEquals("", IdCardValidator.validate("110105199003071239"));
        // Its birth date is 29 February of a leap year, so it is accepted.
        assertEquals("", IdCardValidator.validate("440304200802290012"));
        assertEquals("", IdCardValidator.validate("110105900307123"));
    }

    @Test
    public void refusesWrongLengthsCharactersDatesAndCheckDigits() throws ParseException {
        assertEquals("身份证号码长度应该为15位或18位", IdCardValidator.validate("11010519900307123"));
        assertEquals("身份证15位号码都应为数字，18位号码除最后一位外都应为数字", IdCardValidator.validate("1101051990030712X9"));
        assertEquals("身份证15位号码都应为数字，18位号码除最后一位外都应为数字", IdCardValidator.validate("11010590030712X"));
        // The digits are those of the first valid number except the last, so only the check digit
        // fails.
        assertEquals("身份证校验码无效，不是合法的身份证号码", IdCardValidator.validate("110105199003071238"));
        // 2100 is to come
        assertEquals("身份证生日无效", IdCardValidator.validate("110105210003071231"));
    }

    @Test(expected = ParseException.class)
    public void aBirthDateThatNoCalendarHasIsAParseError() throws ParseException {
        // 2009 has no 29 February
        IdCardValidator.validate("440304200902290012");
    }
}
