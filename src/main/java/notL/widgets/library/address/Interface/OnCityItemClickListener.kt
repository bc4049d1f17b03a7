package notL.widgets.library.address.Interface

import notL.widgets.library.address.bean.CityBean
import notL.widgets.library.address.bean.DistrictBean
import notL.widgets.library.address.bean.ProvinceBean

/** Told the outcome of a CityPickerView: the chosen region on confirm, or a cancel. */
abstract class OnCityItemClickListener {

    open fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
    }

    open fun onCancel() {
    }
}
