package notL.widgets.library.address.bean

/** A city with its districts. */
class CityBean(var name: String?, val districtList: List<DistrictBean>)
