/*
 * Part of the Robolectric host (stubs/): Robolectric has no YuvImage JPEG encoder, so this shadow
 * gives the host that step for NV21 frames (NV21 to RGB, then the JDK's JPEG writer). It is
 * registered for every run through robolectric.properties.
 */
package nl.welnonix.cortina.host;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // The format and row strides are ignored here: the data is always read as NV21 with rows
        // exactly width bytes apart, unlike Android, which also encodes YUY2 and uses the image's
        // strides.
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        int chroma = width * real.getHeight();
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = yuv[y * width + x] & 0xff;
                int vu = chroma + (y / 2) * width + (x & ~1);
                int v = (yuv[vu] & 0xff) - 128;
                int u = (yuv[vu + 1] & 0xff) - 128;
                image.setRGB(x - rectangle.left, y - rectangle.top, clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
        return true;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
