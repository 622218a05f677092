package androidx.databinding;

/**
 * The app's entry into the binding mappers: the app module's mapper, which brings the library
 * modules' mappers with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.prilevan.switcher.DataBinderMapperImpl());
  }
}
