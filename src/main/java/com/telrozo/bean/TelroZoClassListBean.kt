/*
 * A shop category's id and display name, both defaulting to empty.
 */
package com.telrozo.bean

class TelroZoClassListBean(val cid: String = "", val name: String = "")
