// Stand-in for the app-level mapper that the data-binding compiler generates: it registers the
// modules that hold generated bindings (here the meeting kit).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new cn.rongcloud.sealmeetingkit.DataBinderMapperImpl());
    }
}
