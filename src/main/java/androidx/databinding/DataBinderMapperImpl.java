package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. It hands every lookup on to the app's
 * mapper, com.tordevio.app.DataBinderMapperImpl, and through it to the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.tordevio.app.DataBinderMapperImpl());
  }
}
