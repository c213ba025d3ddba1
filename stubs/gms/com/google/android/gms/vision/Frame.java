// Stand-in for Google Play services' vision Frame (play-services-vision), which no registry here
// serves: an image given as NV21 data or as a bitmap, with its rotation.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer imageData;
    private Bitmap bitmap;
    private final Metadata metadata = new Metadata();

    /** For NV21 data the grayscale plane is the first width × height bytes of the buffer. */
    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {
        private int rotation;

        public int getRotation() {
            return rotation;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
