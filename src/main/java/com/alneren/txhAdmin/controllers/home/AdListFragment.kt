/*
 * Shows a paged, pull-to-refresh list of ads from the home API and keeps it in step with login and
 * logout broadcasts. The fragment listens for those broadcasts from onCreate to onDestroy. It
 * wires up the recycler view once its view exists and sends refresh and load-more gestures into
 * fetchData. fetchData requests entries starting at offset 0 or at the current list size, adds the
 * parsed Ad objects to the shared dataSource, and uses total_count to choose whether the load-more
 * footer stays. The inner adapter reads that same list by position, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.alneren.txhAdmin.controllers.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.bindView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.reflect.TypeToken
import com.alneren.txhAdmin.R
import com.alneren.txhAdmin.controllers.base.UUBaseFragment
import com.alneren.txhAdmin.models.Ad
import com.alneren.txhAdmin.models.base.ICGson
import com.alneren.txhAdmin.service.APIHomeRequest
import com.alneren.txhAdmin.service.ICHttpManager
import com.alneren.txhAdmin.utils.SystemUtil
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView

import org.json.JSONObject

class AdListFragment : UUBaseFragment() {
    internal val swipeRefreshLayout:SwipeRefreshLayout by bindView(R.id.swipeRefreshLayout)
    internal val recyclerView:ICRecyclerView by bindView(R.id.recyclerView)

    /**
     * The one list behind the adapter; its size is also the offset for the next page, so it must
     * hold only rows that have been loaded.
     */
    internal var dataSource:MutableList<Ad> = mutableListOf()

    // Reloads the list on login and clears it on logout
    internal var broadcastReceiver:BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // The view bindings exist only while the fragment has its view.
            if (view == null) return
            if (intent.action == "USER_LOGIN") {
                fetchData(true)
            }
            if (intent.action == "USER_LOGOUT") {
                // Logout empties the screen at once, with no request, and hides the load-more
                // footer, leaving an empty list until the next login reloads it.
                dataSource.clear()
                recyclerView.adapter.notifyDataSetChanged()
                recyclerView.hideLoadMore()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("USER_LOGIN")
        intentFilter.addAction("USER_LOGOUT")
        // The receiver is registered in onCreate rather than with the view, so broadcasts can
        // arrive while no view exists; the null-view check in onReceive covers that gap, and
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver,intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The non-null assertion throws if the inflater is ever null.
        return inflater!!.inflate(R.layout.fragment_ad_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads the bindView properties, which look up views in the fragment's view, so
        // it can only run after the view has been created.
        this.initView()
    }

    private fun initView() {
        val adapter = AdListAdapter()
        adapter.setHintForState(R.string.blank_no_ad, ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK)
        this.recyclerView.setAdapter(adapter)
        this.recyclerView.setLayoutManager(LinearLayoutManager(this.mContext))
        this.recyclerView.setSwipeRefreshLayout(this.swipeRefreshLayout)
        this.recyclerView.setEnableLoadMore(true)
        this.recyclerView.setActionHandler(object : ICRecyclerView.RecyclerActionHandler() {
            override fun onRefresh() {
                super.onRefresh()
                // The fetch starts 500 ms after the gesture and is posted to this thread's looper,
                // so the callback runs on the UI thread.
                Handler().postDelayed({ fetchData(true) }, 500)
            }

            override fun onLoadMore() {
                super.onLoadMore()
                // Passing false makes fetchData append from the current list size instead of
                // restarting at 0.
                Handler().postDelayed({ fetchData(false) }, 500)
            }
        })
        recyclerView.addItemDecoration(BaseDividerItemDecoration(mContext))
    }

    internal fun fetchData(refresh: Boolean) {
        var progress: MaterialDialog? = null
        // The modal progress dialog is shown only when neither the swipe spinner nor the adapter's
        // loading state is active, so only one progress indicator appears; otherwise progress
        // stays null and hideHud receives null.
        if (!this.swipeRefreshLayout.isRefreshing && !this.recyclerView.adapter.isLoading) {
            progress = SystemUtil.showMtrlProgress(mContext)
        }
        // With 20 ads loaded, a load-more requests from offset 20, while a refresh always requests
        // from 0.
        val start = if (refresh) 0 else this.dataSource.size
        APIHomeRequest.ads(this.mContext, start, 0, object : ICHttpManager.HttpServiceRequestCallBack {
            override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                SystemUtil.hideHud(progress)
                swipeRefreshLayout.isRefreshing = false
                if (refresh) {
                    // The list is cleared only after a successful response arrives, so old rows
                    // stay visible while a refresh is running.
                    dataSource.clear()
                }
                if (response == null) {
                    recyclerView.adapter.notifyDataSetChanged()
                } else {
                    val dataArray = response.optJSONArray("ads")
                    // A missing or empty array returns early, before the footer logic, so the
                    // load-more footer keeps whatever state it already had.
                    if (dataArray == null || dataArray.length() == 0) {
                        recyclerView.adapter.notifyDataSetChanged()
                        return
                    }
                    val currentPager = ICGson.getInstance()
                            .fromJson<List<Ad>>(dataArray.toString(), object : TypeToken<List<Ad>>() {
                    }.type)
                    dataSource.addAll(currentPager)
                    // optInt gives 0 when total_count is absent, and that hides load-more. Example
                    // with total 45: after two pages of 20, 40 < 45 shows load-more; once 45 or
                    // more rows are held, it hides.
                    val totalCount = response.optInt("total_count")
                    if (totalCount == 0) {
                        recyclerView.hideLoadMore()
                        recyclerView.adapter.notifyDataSetChanged()
                    } else {
                        if (dataSource.size >= totalCount) {
                            recyclerView.hideLoadMore()
                        } else {
                            recyclerView.showLoadMore()
                        }
                        recyclerView.adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(originalResponse: Any, response: JSONObject) {
                SystemUtil.hideHud(progress)
                swipeRefreshLayout.isRefreshing = false
                // On failure dataSource is left untouched, so a failed refresh keeps the old rows
                // on screen.
                SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR, R.string.error_fetch_article_pattern,response)
            }
        })
    }

    /**
     * Counts and binds rows straight from the fragment's dataSource, so it shows whatever
     * fetchData or logout last left there.
     */
    inner class AdListAdapter : ICRecyclerAdapter<AdViewHolder>() {
        override fun getBasicItemViewType(position: Int): Int {
            // Every ad row uses the same single view type.
            return 0
        }

        override fun getBasicItemCount(): Int {
            return dataSource.size
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
            // Uses the list_item_article layout; AdViewHolder needs that layout to contain
            // tvTitle, tvViewCount and tvTime.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_article, parent, false)
            return AdViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: AdViewHolder, position: Int) {
            val ad = dataSource[position]
            holder.tvTitle.text = ad.title
            // The view count is inserted into the view_count_pattern string resource.
            holder.tvViewCount.text = String.format(getString(R.string.view_count_pattern), ad.viewCount)
            holder.tvTime.text = ad.formattedCreatedTime
        }
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bindView property looks up its TextView inside this holder's itemView the first
         * time it is read.
         */
        internal val tvTitle:TextView by bindView(R.id.tvTitle)
        internal val tvViewCount:TextView by bindView(R.id.tvViewCount)
        internal val tvTime:TextView by bindView(R.id.tvTime)

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
