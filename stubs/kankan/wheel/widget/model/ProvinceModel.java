// Stand-in for the android-wheel city picker's data model (not served): a province with its code and cities.
package kankan.wheel.widget.model;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel {
    private String name;
    private String code;
    private List<CityModel> cityList = new ArrayList<>();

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

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
