/*
 * Stand-in for the camera device, which the Robolectric host lacks. Its Robolectric shadows (registered in
 * robolectric.properties) let ProcessCameraProvider.bindToLifecycle succeed without a camera, hand the
 * bound ImageAnalysis analyzer the frame set in showFrame, and make ImageCapture.takePicture save a made
 * photo to the caller's file (or report the error that failNextCapture asks for). Everything after that
 * (decoding, embedding, upload) is the app's own code.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class StandInCamera {
  private static volatile byte[] frameLuma;
  private static volatile int frameWidth;
  private static volatile int frameHeight;
  private static int photosTaken;
  private static volatile boolean nextCaptureFails;

  private StandInCamera() {}

  /** The grey-level (luminance) frame, row by row, that the camera shows from its next bind on. */
  public static void showFrame(byte[] luma, int width, int height) {
    frameLuma = luma;
    frameWidth = width;
    frameHeight = height;
  }

  /** A camera that shows nothing. */
  public static void reset() {
    frameLuma = null;
  }

  /** The next ImageCapture.takePicture reports an error, as a camera closed during the capture does. */
  public static void failNextCapture() {
    nextCaptureFails = true;
  }

  /** Photo n: a grey background with an oval "face" whose shade changes with n. */
  static Bitmap madePhoto(int n) {
    Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(photo);
    canvas.drawColor(Color.DKGRAY);
    Paint face = new Paint(Paint.ANTI_ALIAS_FLAG);
    face.setColor(Color.rgb(150 + 20 * (n % 5), 110 + 10 * (n % 5), 90));
    canvas.drawOval(100f + 4 * (n % 5), 30f, 220f + 4 * (n % 5), 210f, face);
    return photo;
  }

  @Implements(ProcessCameraProvider.class)
  public static class ShadowProcessCameraProvider {
    @Implementation
    protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
      byte[] luma = frameLuma;
      for (UseCase useCase : useCases) {
        if (useCase instanceof ImageAnalysis && luma != null) {
          ShadowImageAnalysis analysis = Shadow.extract(useCase);
          if (analysis.analyzer != null) {
            ImageProxy frame = new LumaFrame(luma, frameWidth, frameHeight);
            // The analyzer gets one frame per bind, and only if setAnalyzer ran before this bind,
            // whereas a CameraX camera keeps sending frames.
            analysis.executor.execute(() -> analysis.analyzer.analyze(frame));
          }
        }
      }
      // This returns null where CameraX returns the bound Camera.
      return null;
    }
  }

  @Implements(ImageAnalysis.class)
  public static class ShadowImageAnalysis {
    Executor executor;
    ImageAnalysis.Analyzer analyzer;

    @Implementation
    protected void setAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
      this.executor = executor;
      this.analyzer = analyzer;
    }
  }

  @Implements(ImageCapture.class)
  public static class ShadowImageCapture {
    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
        ImageCapture.OnImageSavedCallback callback) {
      if (nextCaptureFails) {
        nextCaptureFails = false;
        ImageCaptureException error = new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "Camera is closed", null);
        executor.execute(() -> callback.onError(error));
        return;
      }
      // The JPEG is written with no check that the use case is bound, whereas CameraX reports an
      // error through onError for an unbound ImageCapture.
      File file = options.getFile();
      try (FileOutputStream out = new FileOutputStream(file)) {
        madePhoto(photosTaken++).compress(Bitmap.CompressFormat.JPEG, 90, out);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file))));
    }
  }

  /** A YUV_420_888 frame: the given Y plane, with neutral U and V planes. */
  private static final class LumaFrame implements ImageProxy {
    private final int width;
    private final int height;
    private final PlaneProxy[] planes;
    private Rect cropRect;

    LumaFrame(byte[] luma, int width, int height) {
      this.width = width;
      this.height = height;
      this.cropRect = new Rect(0, 0, width, height);
      byte[] chroma = new byte[(width / 2) * (height / 2)];
      Arrays.fill(chroma, (byte) 128);
      planes = new PlaneProxy[] {plane(luma, width, 1), plane(chroma, width / 2, 1), plane(chroma, width / 2, 1)};
    }

    private static PlaneProxy plane(byte[] data, int rowStride, int pixelStride) {
      return new PlaneProxy() {
        private final ByteBuffer buffer = ByteBuffer.wrap(data.clone());
        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return buffer; }
      };
    }

    @Override public void close() {}
    @Override public Rect getCropRect() { return cropRect; }
    @Override public void setCropRect(Rect rect) { cropRect = rect; }
    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getHeight() { return height; }
    @Override public int getWidth() { return width; }
    @Override public PlaneProxy[] getPlanes() { return planes; }
    /**
     * This gives null, unlike a frame from CameraX, which wraps an android.media.Image.
     */
    @Override public android.media.Image getImage() { return null; }

    @Override
    public ImageInfo getImageInfo() {
      return new ImageInfo() {
        @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
        @Override public long getTimestamp() { return 0; }
        @Override public int getRotationDegrees() { return 0; }
        @Override public void populateExifData(ExifData.Builder exifBuilder) {}
      };
    }
  }
}
