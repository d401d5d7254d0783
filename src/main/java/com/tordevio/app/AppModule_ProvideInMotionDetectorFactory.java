/*
 * Exposes InMotionDetector by calling AppModule.provideInMotionDetector() on each get(). Only the
 * module decides which implementation comes back, and a null return becomes a NullPointerException
 * before reaching any field.
 */
package com.tordevio.app;

import com.tordevio.app.inmotion.InMotionDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideInMotionDetectorFactory implements Factory<InMotionDetector> {
  private final AppModule module;

  public AppModule_ProvideInMotionDetectorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public InMotionDetector get() {
    return Preconditions.checkNotNull(module.provideInMotionDetector(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InMotionDetector> create(AppModule module) {
    return new AppModule_ProvideInMotionDetectorFactory(module);
  }
}
