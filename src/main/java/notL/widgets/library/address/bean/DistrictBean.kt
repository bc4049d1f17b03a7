package notL.widgets.library.address.bean

/** A district (区/县) of a city. */
class DistrictBean(var name: String?)
