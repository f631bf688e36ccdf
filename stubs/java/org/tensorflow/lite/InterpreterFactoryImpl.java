/*
 * Stand-in for the TensorFlow Lite runtime, which is Android-native and can't run on this host (and the
 * FaceNet model can't be had). TensorFlowLite looks this class up by name; it is on the test and start
 * class path only. Its interpreter ignores the model and computes output value j as the mean of the j-th
 * of N equal slices of the float input, N being the output's length.
 */
package org.tensorflow.lite;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public final class InterpreterFactoryImpl implements InterpreterFactoryApi {
  @Override
  public InterpreterApi create(File modelFile, InterpreterApi.Options options) {
    return new SliceMeanInterpreter();
  }

  @Override
  public InterpreterApi create(ByteBuffer model, InterpreterApi.Options options) {
    return new SliceMeanInterpreter();
  }

  @Override
  public String runtimeVersion() {
    // This returns fixed text, where TensorFlow Lite reports its runtime's version.
    return "stand-in";
  }

  @Override
  public String schemaVersion() {
    return "3";
  }

  @Override
  public NnApiDelegate.PrivateInterface createNnApiDelegateImpl(NnApiDelegate.Options options) {
    // This always throws, where TensorFlow Lite builds an NNAPI delegate.
    throw new UnsupportedOperationException("no NNAPI on this host");
  }

  private static final class SliceMeanInterpreter implements InterpreterApi {
    @Override
    public void run(Object input, Object output) {
      FloatBuffer in = ((ByteBuffer) input).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
      float[] out = ((float[][]) output)[0];
      int slice = in.remaining() / out.length;
      for (int j = 0; j < out.length; j++) {
        double sum = 0;
        for (int i = 0; i < slice; i++) {
          sum += in.get(j * slice + i);
        }
        out[j] = (float) (sum / slice);
      }
    }

    @Override
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
      throw new UnsupportedOperationException();
    }

    @Override public void allocateTensors() {}
    @Override public void resizeInput(int idx, int[] dims) { throw new UnsupportedOperationException(); }
    @Override public void resizeInput(int idx, int[] dims, boolean strict) { throw new UnsupportedOperationException(); }
    /**
     * The input and output counts are fixed at 1, where TensorFlow Lite reads them from the model.
     */
    @Override public int getInputTensorCount() { return 1; }
    @Override public int getInputIndex(String opName) { throw new UnsupportedOperationException(); }
    @Override public Tensor getInputTensor(int inputIndex) { throw new UnsupportedOperationException(); }
    @Override public int getOutputTensorCount() { return 1; }
    @Override public int getOutputIndex(String opName) { throw new UnsupportedOperationException(); }
    @Override public Tensor getOutputTensor(int outputIndex) { throw new UnsupportedOperationException(); }
    @Override public Long getLastNativeInferenceDurationNanoseconds() { return null; }
    @Override public void close() {}
  }
}
