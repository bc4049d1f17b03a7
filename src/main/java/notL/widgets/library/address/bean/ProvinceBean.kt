package notL.widgets.library.address.bean

/** A province (or municipality, region) with its cities. */
class ProvinceBean(var name: String?, val cityList: List<CityBean>)
