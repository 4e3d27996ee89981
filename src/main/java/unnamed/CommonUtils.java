/*
 * Static helpers with no state of their own: string checks, time zone and time formatting from
 * second-based timestamps, and image handling. Image files are named by createImageFile in the
 * folder held by CacheDirManager, filled by copyStreamToFile or saveBitmapToFile, and read back at
 * reduced size by decodeSampledBitmap; startCrop sends an image to a system crop screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final String DATE_PATTERN_HOUR = "yyyy-MM-dd HH";

    private static final long BYTES_PER_MB = 1024 * 1024;

    /**
     * Treats the literal strings "0" and "null" as blank, as well as null or empty; a single space
     * is not blank.
     */
    public static boolean isBlankValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return true;
        }
        if ("null".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * 時區
     */
    public static int getTimeZoneOffsetHours() {
        // Uses the raw offset, so summer time is ignored, and integer division drops part hours:
        // UTC+8 gives 28800000 / 3600000 = 8, and UTC+5:30 gives 19800000 ms, cut to 5.
        TimeZone timeZone = TimeZone.getDefault();
        int offsetMillis = timeZone.getRawOffset();
        return offsetMillis / (60 * 60 * 1000);
    }

    /**
     * A zone of the fixed offset, with no summer time.
     */
    public static TimeZone getTimeZoneWithOffset(int hours) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        int offsetMillis = hours * 60 * 60 * 1000;
        timeZone.setRawOffset(offsetMillis);
        return timeZone;
    }

    public static String formatHour(long seconds) {
        // Seconds are multiplied by 1000 into milliseconds, and the text uses the device's default
        // zone.
        return new SimpleDateFormat(DATE_PATTERN_HOUR, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String formatHourInZone(long seconds, int tz) {
        return formatTimeInZone(seconds, tz, DATE_PATTERN_HOUR);
    }

    public static String formatTimeInZone(long seconds, int tz, String pattern) {
        // Zero is read as no time and gives an empty string rather than the epoch.
        if (seconds == 0) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Offsets outside -12 to 12 hours keep the device's default zone instead of failing.
        if (tz >= -12 && tz <= 12) {
            format.setTimeZone(getTimeZoneWithOffset(tz));
        }
        return format.format(new Date(seconds * 1000));
    }

    public static boolean isAllChinese(String str) {
        // Each character is tested alone against the range U+4E00 to U+9FA5, so any letter, digit
        // or space gives false, and an empty string gives true.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]");
        for (int i = 0; i < str.length(); i++) {
            if (!pattern.matcher(String.valueOf(str.charAt(i))).matches()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLengthWithinLimit(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return false;
        }
        // The length is of the untrimmed text, so surrounding spaces count toward the limit of 8:
        // " abcdefgh" has 9 characters and fails.
        if (content.length() > 8) {
            return false;
        }
        return true;
    }

    public static void startCrop(Activity activity, Uri uri, Uri outputUri, int outputX, int outputY, int requestCode) {

        // Asks for a square 1:1 crop scaled to outputX by outputY and written as JPEG to outputUri
        // rather than returned in the result Intent; the result comes back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);

        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stops on a read of 0 or less and closes both streams, including the caller's (the input only
     * when the copy succeeds). Returns false on an error, which can leave a partial file.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File outputFile) {
        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File createImageFile() {

        // Needs CacheDirManager.init first, since before that the folder is null and the name
        // becomes a relative path. Names come from the current milliseconds, so two calls in one
        // millisecond give the same file.
        File imagePath = CacheDirManager.getInstance().getCacheDir();
        return new File(imagePath, System.currentTimeMillis() + ".jpg");
    }

    public static String saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = createImageFile();
            fileOutputStream = new FileOutputStream(file);
            // Quality 70 of 100 trades size for detail; the path is returned only after flush and
            // close succeed, and any IOException yields an empty string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    public static Bitmap decodeSampledBitmap(File file) {
        BitmapFactory.Options options;
        long length = file.length();
        int inSampleSize = 1;
        // The sample size follows file size, not pixel size: a 3 MB file falls in the 2 to 4 MB
        // band and is decoded at 1/4 of its width and height.
        if (length >= BYTES_PER_MB) {
            if (length > BYTES_PER_MB && length < 2 * BYTES_PER_MB) {
                inSampleSize = 2;
            } else if (length > 2 * BYTES_PER_MB && length < 4 * BYTES_PER_MB) {
                inSampleSize = 4;
            } else if (length > 4 * BYTES_PER_MB && length < 10 * BYTES_PER_MB) {
                inSampleSize = 10;
            } else if (length > 10 * BYTES_PER_MB && length < 50 * BYTES_PER_MB) {
                inSampleSize = 50;
            } else if (length > 50 * BYTES_PER_MB && length < 100 * BYTES_PER_MB) {
                inSampleSize = 100;
            }
        }
        options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes a pixel instead of 4 and drops alpha, halving memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        if (inSampleSize <= 0) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = inSampleSize;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static boolean isPhoneNumber(String phoneNum) {

        // Accepts exactly eleven digits beginning with 1; country prefixes, spaces or dashes make
        // it fail.
        String pattern = "^1[0-9]{10}$";
        if (!phoneNum.matches(pattern)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

}
