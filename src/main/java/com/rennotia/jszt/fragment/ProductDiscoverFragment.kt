/*
 * Shows the discover screen, whose only interactive element is a text view that opens a user
 * manual in an external viewer.
 */
package com.rennotia.jszt.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseFragment

class ProductDiscoverFragment: BaseFragment() {

    private lateinit var manualTv: TextView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_discover, null)
        // Stored here for onViewCreated, which runs after this returns.
        manualTv = viewRoot.findViewById(R.id.manual_tv)
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends an ACTION_VIEW intent for an https URI so the system picks an app able to open it;
        // startActivity throws ActivityNotFoundException if no installed app can.
        manualTv.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://view.officeapps.live.com/op/view.aspx?src=https%3A%2F%2Ffiles.example%2Fdocs%2Fuser-manual(APP).docx&wdOrigin=BROWSELINK")
            startActivity(intent)
        }
    }
}
