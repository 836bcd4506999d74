/*
 * Data holders for a banner slide and a commodity, each field defaulted.
 */
package com.base.bean

class LayoutBean(val smallimage: String = "", val link: String = "")

class TypeArgBean(val item_id: String = "", val title: String = "", val image: String = "", val price: Double = 0.0, val sales: Int = 0)
