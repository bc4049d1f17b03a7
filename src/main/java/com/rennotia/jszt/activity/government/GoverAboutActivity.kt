/*
 * About screen with three tappable entries. The activity registers itself as the click listener
 * for each entry. onClick routes by view id: one entry opens the content text screen with type
 * "3", and the other two open the web view screen with a fixed address and a title taken from
 * string resources.
 */
package com.rennotia.jszt.activity.government

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.ContentTextActivity
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.BaseActivity
import org.jetbrains.anko.intentFor

class GoverAboutActivity :BaseActivity(){
    private lateinit var functionIntroLl:LinearLayout
    private lateinit var privacyAgreementTv:TextView
    private lateinit var serviceagreementTv:TextView

    override fun setLayoutId(): Int = R.layout.activity_gover_about

    override fun initView() {
        functionIntroLl = findViewById(R.id.function_intro_ll)
        privacyAgreementTv = findViewById(R.id.privacy_agreement_tv)
        serviceagreementTv = findViewById(R.id.service_agreement_tv)
        // The ?. call does nothing when titleTv is null.
        titleTv?.text = ""

        functionIntroLl.setOnClickListener(this)
        privacyAgreementTv.setOnClickListener(this)
        serviceagreementTv.setOnClickListener(this)
    }

    /**
     * Has no work, since all setup happens in initView.
     */
    override fun initData() {

    }

    override fun onClick(view: View?) {
        // The base class's onClick runs first for every click, whatever the id.
        super.onClick(view)
        // A null view gives a null id, which matches no branch.
        when(view?.id){
            R.id.function_intro_ll->{
                // The "type" extra is read by ContentTextActivity, which decides what "3" shows.
                startActivity(intentFor<ContentTextActivity>("type" to "3"))
            }
            R.id.privacy_agreement_tv->{
                // The title comes from string resources, so it follows the device language.
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://portal.example/privacy/","title" to resources.getString(R.string.private_agreement)))
            }
            R.id.service_agreement_tv->{
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://portal.example/agreement/","title" to resources.getString(R.string.service_agreement)))
            }
        }
    }

}
