/*
 * Decodes an image file into a bitmap that fits within 1080 by 1920, rotates it by its EXIF
 * orientation, and passes it through a JPEG round trip at quality 65. A bounds-only decode
 * supplies the source size. From that size it derives target dimensions and a sample size, so the
 * decoder returns a reduced image. That image is drawn through a scale matrix onto a new target
 * bitmap. Null is returned when either the decode or the target allocation fails with
 * OutOfMemoryError.
 */
package c.f.a.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapScaler {

    public static BitmapScaler instance;
    public BitmapScaler(){ }

    public Bitmap decodeScaled(String path) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final float srcHeight = (float)options.outHeight;
        final float srcWidth = (float)options.outWidth;

        int dstHeight;
        int dstWidth;
        // 0.5625 is 1080/1920. For a 3000x4000 source the aspect is 0.75, which is above 0.5625,
        // so the width becomes 1080 and the height 4000*(1080/3000)=1440. A narrower source is
        // capped by height instead, and an exact 0.5625 gets 1080x1920.
        final float srcAspect = srcWidth / srcHeight;
        final float maxWidth=1080.0f, maxHeight=1920.0f;
        if (srcHeight > maxHeight || srcWidth > maxWidth) {
            if(srcAspect < 0.5625f){
                dstWidth = (int)(srcWidth * (maxHeight/srcHeight));
                dstHeight = (int)maxHeight;
            }else{
                dstWidth = (int)maxWidth;
                if(srcAspect > 0.5625f){
                    dstHeight = (int)(srcHeight * (maxWidth/srcWidth));
                }else{
                    dstHeight = (int)maxHeight;
                }
            }
        }
        else{
            dstHeight = (int)srcHeight;
            dstWidth = (int)srcWidth;

        }


        // Continuing 3000x4000 to 1080x1440: both ratios round 2.78 to 3, and the smaller one is
        // taken, giving a sample size of 3.
        int inSampleSize = 1;
        if (options.outHeight > dstHeight || options.outWidth > dstWidth) {
            final int heightRatio = Math.round((float) options.outHeight / (float) dstHeight);
            final int widthRatio = Math.round((float) options.outWidth / (float) dstWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = options.outWidth * options.outHeight;
        final float totalReqPixelsCap = dstWidth * dstHeight * 2;

        // Raises the sample size until the decoded pixel count is at most twice the target count.
        // For the example, 12,000,000/9 is about 1,333,333, which is below 3,110,400, so it stays
        // 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];

        Bitmap srcBitmap = null;
        try{
            srcBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) { e.printStackTrace(); }
        Bitmap scaledBitmap = null;
        try{
            scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) { e.printStackTrace(); }
        if (srcBitmap == null || scaledBitmap == null) {
            return null;
        }

        final float scaleX = dstWidth / (float)options.outWidth;
        final float scaleY = dstHeight / (float)options.outHeight;
        final float centreX = dstWidth/2.0f;
        final float centreY = dstHeight/2.0f;

        final Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, centreX, centreY);
        final Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the pixels while the matrix rescales the drawn bitmap.
        canvas.drawBitmap(srcBitmap, centreX - srcBitmap.getWidth()/2, centreY - srcBitmap.getHeight()/2,
                new Paint(Paint.FILTER_BITMAP_FLAG));

        try{
            ExifInterface exif = new ExifInterface(path);
            // EXIF orientation values 6, 3 and 8 mean rotate 90, 180 and 270 degrees. Any other
            // value, including the default 0, leaves the matrix as identity, so the copy is
            // unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) { matrix.postRotate(90); }
            else if (orientation == 3) { matrix.postRotate(180); }
            else if (orientation == 8) { matrix.postRotate(270); }
            // If ExifInterface throws IOException, this copy is skipped and the unrotated scaled
            // bitmap is kept.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) { e.printStackTrace(); }

        // The bitmap returned is the one decoded from the compressed JPEG bytes, so it carries
        // quality-65 compression artefacts rather than the drawn pixels.
        int jpegQuality = 65;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream);
        byte[] byteArray = stream.toByteArray();
        final Bitmap tempBitmap = BitmapFactory.decodeByteArray(byteArray ,0, byteArray.length);

        return tempBitmap;
    }

}
