// Stand-in for the android-wheel city picker's data model (not served): a city with its code.
package kankan.wheel.widget.model;

import java.util.ArrayList;
import java.util.List;

public class CityModel {
    private String name;
    private String code;
    private List<String> districtList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getDistrictList() {
        return districtList;
    }
}
