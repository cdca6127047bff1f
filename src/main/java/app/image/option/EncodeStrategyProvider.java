package app.image.option;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

/** An extended version of {@link Encoder} for Encoders that can determine their {@link EncodeStrategy}. */
public interface EncodeStrategyProvider<T> extends Encoder<Resource<T>> {
  /**
   * Lets the encoder choose its strategy from each request's options.
   */
  @NonNull
  EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
