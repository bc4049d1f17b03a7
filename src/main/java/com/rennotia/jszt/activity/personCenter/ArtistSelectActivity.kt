/*
 * Shows a pull-to-refresh list of ArtistInfo records loaded through ArtistViewModel and lets the
 * user tick any number of them. initView binds the views, builds the adapter, sets up the title
 * bar, then starts the first load. Each successful load replaces the list, clears the selection,
 * unticks every row and switches between the empty layout and the list. Tapping a row flips its
 * isCheck flag and adds it to or removes it from selectArtistInfoList. The title bar's right
 * button returns that selection to the caller with RESULT_OK and closes the screen.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ArtistSelectAdapter
import com.rennotia.jszt.common.ArtistInfosModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.ArtistInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.artist.ArtistViewModel
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

/**
 * 功能描述: 文艺工作者列表
 */
class ArtistSelectActivity : BaseActivity() {
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private var loading: LoadingDialog? = null

    private var mAdapter: ArtistSelectAdapter? = null

    private var artistViewModel: ArtistViewModel? = null
    private var artistInfoList: ArrayList<ArtistInfo> = ArrayList()
    private var selectArtistInfoList: ArrayList<ArtistInfo> = ArrayList()

    /**
     * Stays -1 until the first row tap and is never reset afterwards, not even by a reload.
     */
    private var mPosition = -1
    override fun setLayoutId(): Int {
        return R.layout.common_recycle_view
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        loading = LoadingDialog(this)

        rightRl?.setOnClickListener(this)

        artistViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(ArtistViewModel::class.java)

        initAdapter()
        initBindData()
        getArtistInfo()
    }

    override fun initData() {

    }

    private fun initBindData() {
        rightTv?.text = "确认"
        titleTv?.text = "从业者信息"

        rightRl?.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = ArtistSelectAdapter(this, artistInfoList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Ignores positions outside the current list, since the list can be replaced by a
                // reload.
                if (position < 0 || position >= artistInfoList.size) return
                val item = artistInfoList[position]
                val isCheck = item.isCheck
                // The flag and the selection list are changed together, so selectArtistInfoList
                // holds exactly the ticked rows, in the order they were ticked.
                if(isCheck){
                    item.isCheck = false
                    selectArtistInfoList.remove(item)
                }else {
                    item.isCheck = true
                    selectArtistInfoList.add(item)
                }
                mAdapter?.clickPosition = position
                // Redraws only the tapped row so its check state updates without rebinding the
                // whole list.
                mAdapter?.notifyItemChanged(position)
                mPosition = position
            }

        })
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {

            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Without a network no request is made, so the refresh spinner has to be stopped
                // here; otherwise the observer in getArtistInfo stops it.
                if(NetworkUtil.isNetworkAvailable(this@ArtistSelectActivity)) {
                    getArtistInfo()
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                NetworkUtil.isNetworkAvailable(this@ArtistSelectActivity)
            }
        })
    }

    private fun getArtistInfo(){
        loading?.show()
        // The observed value is either an ArtistInfosModel or an Exception; any other value only
        // closes the spinner and the dialog.
        artistViewModel?.loadArtistSelect()?.observe(this, object : Observer<Any>{
            override fun onChanged(artistInfoModel: Any) {
                if(artistInfoModel is ArtistInfosModel){
                    if(artistInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null data field becomes an empty list, which then shows the empty
                        // layout.
                        artistInfoList = artistInfoModel.data ?: ArrayList()
                        // The old selection refers to items from the previous list, so it is
                        // dropped, and every new item is unticked so no row starts out selected.
                        selectArtistInfoList.clear()
                        for (artistInfo in artistInfoList){
                            artistInfo.isCheck = false
                        }
                        mAdapter?.refresh(artistInfoList)
                        setViewByData()
                    } else {
                        // Falls back to a generic message when the server sends none; the list and
                        // views keep their previous state.
                        val msg = artistInfoModel.msg ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this@ArtistSelectActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }else if(artistInfoModel is Exception){
                    val msg = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@ArtistSelectActivity, msg, Toast.LENGTH_SHORT).show()
                }

                // Runs for every outcome so the refresh spinner and the loading dialog never stay
                // open.
                refreshLayout.finishRefreshing()
                loading?.dismiss()
            }

        })
    }

    /**
     * Called only after a successful load, so a failed request leaves the current visibility
     * unchanged.
     */
    private fun setViewByData(){
        if(artistInfoList.isEmpty()){
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else{
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        val id = view?.id
        if(id != null && id == R.id.right_rl){
            // The button does nothing until some row has been tapped and the list is non-empty;
            // because mPosition is never cleared, unticking every row afterwards still sends an
            // empty selection.
            if(mPosition == -1 || artistInfoList.isEmpty()) return
            val intent = Intent()
            // The caller reads the ticked items under the "artistInfos" key.
            intent.putExtra("artistInfos", selectArtistInfoList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
