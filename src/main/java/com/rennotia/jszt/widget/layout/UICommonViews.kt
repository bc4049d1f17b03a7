/*
 * Builds small reusable view trees in code with the Anko `context.UI` DSL: a top action bar, a
 * grid section header, a map location label, a logout confirmation panel and a popup that holds a
 * RecyclerView. Each builder makes a new hierarchy on every call and returns its root view, which
 * the caller attaches and then fills in. Callers reach the children through the id fields at the
 * top of the object. These ids are shared resource ids, so two trees built by the same builder
 * carry the same ids, and lookups must be made on the returned root. The object keeps no state
 * between calls.
 */
package com.rennotia.jszt.widget.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.rennotia.jszt.R

import org.jetbrains.anko.*

object UICommonViews {
    // Callers find the children of a returned root with these ids, for example to set the title
    // text or attach click listeners to the back, right and logout rows.
    val id_back = R.id.actionBack
    val id_back_icon = R.id.actionBackIcon
    val id_title_tv = R.id.actionBarTitle
    val id_right_icon = R.id.actionBarRightIcon
    val id_right = R.id.actionBarRight
    val id_right_title = R.id.actionBarRightTitle
    val id_layout_center = R.id.actionBarLayout
    val id_underline = R.id.actionBarUnderline
    val id_header_title_tv = R.id.gridHeaderTitle
    val id_location_device_name_tv = R.id.locationName
    val id_logout_confirm_layout = R.id.logoutConfirm
    val id_logout_cancel_layout = R.id.logoutCancel
    val id_recyclerview_popup = R.id.popupRecyclerView


    // The outer white RelativeLayout is the first view added to the UI context, so `.view` returns
    // it and the cast holds. The bar itself is 48dp tall and holds an 80dp back area on the left,
    // a centred title and an 80dp action area on the right.
    fun actionBar(context: Context) = context.UI {
        relativeLayout {
            setBackgroundColor(Color.WHITE)
            relativeLayout {
                linearLayout {
                    // The id sits on the whole 80dp back area rather than on the icon, so a click
                    // listener on `id_back` covers the full width and height of the bar side.
                    id = id_back
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        id = id_back_icon
                        setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_action_back))
                    }.lparams {
                        leftMargin = dip(12)
                    }
                    textView {
                        text = context.getString(R.string.return_back)
                        textSize = 15f
                        setTextColor(resources.getColor(R.color.grey_main))
                        // The return text is INVISIBLE rather than GONE, so it still takes up its
                        // space in the back area, and making it visible does not move the icon.
                        visibility = View.INVISIBLE
                    }.lparams {
                        leftMargin = dip(2)
                    }
                }.lparams {
                    width = dip(80)
                    height = matchParent
                    centerVertical()
                }

                relativeLayout {
                    id = id_layout_center
                    textView {
                        id = id_title_tv
                        setTextColor(resources.getColor(R.color.grey_main))
                        textSize = 18f
                        // A long title stays on one line and is cut off with an ellipsis at its
                        // end once it reaches the 30dp side margins of its container.
                        setSingleLine()
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        centerInParent()
                    }
                }.lparams {
                    width = wrapContent
                    height = dip(32)
                    centerInParent()
                    rightMargin = dip(30)
                    leftMargin = dip(30)
                }


                // The right icon and the right title both align to the parent's right edge with
                // the same 12dp margin, so they sit in the same spot, and showing both at once
                // stacks them.
                relativeLayout {
                    id = id_right
                    imageView {
                        id = id_right_icon
                    }.lparams{
                        width = wrapContent
                        height = wrapContent
                        rightMargin = dip(12)
                        alignParentRight()
                        centerVertical()
                    }
                    textView {
                        id = id_right_title
                        textSize = 14f
                        setTextColor(resources.getColor(R.color.grey_main))
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        rightMargin = dip(12)
                        alignParentRight()
                        centerVertical()
                    }
                }.lparams {
                    width = dip(80)
                    height = matchParent
                    alignParentRight()
                    centerVertical()
                }

                //底部分割线
                view {
                    id = id_underline
                    // The underline starts hidden, and a caller shows it through `id_underline`
                    // when the bar needs a bottom divider.
                    visibility = View.GONE
                    setBackgroundColor(resources.getColor(R.color.bg_edt))
                }.lparams {
                    width = matchParent
                    // dip converts to whole pixels by truncation, so 0.8dp at a density of 3 gives
                    // 2.4, which becomes 2px.
                    height = dip(0.8f)
                    alignParentBottom()
                }
            }.lparams {
                width = matchParent
                height = dip(48)
            }

        }
    }.view as RelativeLayout

    //显示header的gridview
    fun gridViewHeader(context: Context) = context.UI {
        linearLayout {
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(resources.getColor(R.color.header))
                textView {
                    id = id_header_title_tv
                    textSize = 16f
                    setTextColor(Color.BLACK)
                }.lparams(matchParent, wrapContent){
                    leftMargin = dip(12)
                    rightMargin = dip(12)
                }
            }.lparams(matchParent, dip(42))

        }
    }.view


    // Stacks a red label above a marker icon, with both centred horizontally. The label starts
    // empty, and the caller puts the device name in it through `id_location_device_name_tv`.
    fun locationView(context: Context) = context.UI{
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            textView () {
                id = id_location_device_name_tv
                textSize = 14f
                setTextColor(Color.WHITE)
                setBackgroundColor(context.resources.getColor(R.color.red))
            }.lparams (){
                width = wrapContent
                height = wrapContent
                setPadding(dip(3),dip(3),dip(3),dip(3))
            }
            imageView {
                setBackgroundDrawable(context.resources.getDrawable(R.mipmap.icon_gcoding))
            }.lparams() {
                width = wrapContent
                height = wrapContent
            }
        }
    }.view

    // Builds a fixed list of rows from top to bottom: a 48dp tip, a divider, the confirm row, a
    // divider, the cancel row and a final divider. Each divider is 0.7dp tall.
    fun logoutPopup(context: Context) = context.UI{
        verticalLayout {
            textView {
                text = context.getString(R.string.logout_tip)
                textSize = 13f
                gravity = Gravity.CENTER
                setTextColor(context.resources.getColor(R.color.monsoon))
                setBackgroundColor(context.resources.getColor(R.color.white_grey))
            }.lparams {
                width = matchParent
                height = dip(48)
            }

            view {
                setBackgroundColor(resources.getColor(R.color.grey_hint))
            }.lparams {
                width = matchParent
                height = dip(0.7f)
            }

            linearLayout {
                // The ids are on the 48dp row layouts and not on their text views, so click
                // listeners registered on these ids cover the whole row.
                id = id_logout_confirm_layout
                // Both rows use the same selector drawable as their background. The confirm row
                // differs from the cancel row only in its red text colour.
                setBackgroundDrawable(resources.getDrawable(R.drawable.light_grey_font_selector))
                textView {
                    gravity = Gravity.CENTER
                    setTextColor(resources.getColor(R.color.red))
                    text = resources.getString(R.string.confirm)
                    textSize = 17f
                }.lparams {
                    width = matchParent
                    height = dip(48)
                }
            }.lparams {
                width = matchParent
                height = dip(48)
            }


            view {
                setBackgroundColor(resources.getColor(R.color.grey_hint))
            }.lparams {
                width = matchParent
                height = dip(0.7f)
            }


            linearLayout {
                id = id_logout_cancel_layout
                setBackgroundDrawable(resources.getDrawable(R.drawable.light_grey_font_selector))
                textView {
                    gravity = Gravity.CENTER
                    setTextColor(resources.getColor(R.color.monsoon))
                    text = resources.getString(R.string.cancel)
                    textSize = 17f
                }.lparams {
                    width = matchParent
                    height = dip(48)
                }
            }.lparams {
                width = matchParent
                height = dip(48)
            }

            view {
                setBackgroundColor(resources.getColor(R.color.grey_hint))
            }.lparams {
                width = matchParent
                height = dip(0.7f)
            }

        }

    }.view


    // The RecyclerView has no layout manager or adapter here. The caller must set both through
    // `id_recyclerview_popup`, or the list shows no items. With wrapContent height, the popup
    // grows with its content.
    fun popupCommon(context: Context) = context.UI{
        verticalLayout {
            // This calls the private helper below, which builds the RecyclerView with the given
            // context and no attribute set or theme.
            recyclerView(context) {
                id = id_recyclerview_popup
            }.lparams {
                width = matchParent
                height = wrapContent
            }
        }

    }.view

    // Plain RecyclerView built with the given context instead of the parent's
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

}
