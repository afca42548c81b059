/*
 * Shows a paged, pull-to-refresh list of columns loaded from the server and keeps it in step with
 * login and logout broadcasts. The mutable dataSource list is shared: fetchData fills or replaces
 * it, while the adapter, the divider listener and the receiver read or clear it. The receiver is
 * registered in onCreate and removed in onDestroy, but the list widgets are wired up only after
 * the view exists, in onViewCreated. Refresh and load-more gestures call fetchData after a
 * half-second delay, and fetchData decides whether the load-more footer stays visible by comparing
 * the list size with the server's total_count.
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
import com.alneren.txhAdmin.models.Column
import com.alneren.txhAdmin.models.base.ICGson
import com.alneren.txhAdmin.service.APIHomeRequest
import com.alneren.txhAdmin.service.ICHttpManager
import com.alneren.txhAdmin.utils.SystemUtil
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView

import org.json.JSONObject

class ColumnListFragment : UUBaseFragment() {

    val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.swipeRefreshLayout)
    val recyclerView: ICRecyclerView by bindView(R.id.recyclerView)

    /**
     * 显示的数据源
     */
    var dataSource: MutableList<Column> = ArrayList()
    /**
     * 接收用户登陆登出的广播
     */
    var broadcastReceiver: BroadcastReceiver = LoginStateReceiver(this)
    /**
     * Holds the fragment through an explicit field, because a nested class has no outer instance
     * of its own.
     */
    private class LoginStateReceiver internal constructor(private val fragment: ColumnListFragment) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The view bindings exist only while the fragment has its view.
            if (fragment.view == null) return
            //接收到用户 登陆 事件，从服务器上重新拉取数据；登出 事件，清空数据
            if (intent.action == "USER_LOGIN") {
                // A login replaces the whole list, starting again from offset 0.
                fragment.fetchData(true)
            }
            if (intent.action == "USER_LOGOUT") {
                // Clearing the shared list alone does not redraw anything, so the adapter is
                // notified and the footer is hidden.
                fragment.dataSource.clear()
                fragment.recyclerView.adapter.notifyDataSetChanged()
                fragment.recyclerView.hideLoadMore()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册用户登陆登出的通知
        val filter = IntentFilter()
        filter.addAction("USER_LOGIN")
        filter.addAction("USER_LOGOUT")
        // Registration spans the whole fragment lifetime, including times when no view exists,
        // which is why onReceive first checks the view.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销用户登陆登出的通知
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_article_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){
        val adapter = ColumnListAdapter()
        // Sets the hint text that the adapter uses for its blank footer state when there are no
        // rows.
        adapter.setHintForState(R.string.blank_no_column,ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout)
        recyclerView.setEnableLoadMore(true)
        recyclerView.setActionHandler(object: ICRecyclerView.RecyclerActionHandler(){
            override fun onRefresh() {
                super.onRefresh()
                // Handler() posts to the calling thread's Looper, so the fetch runs 500 ms later
                // on that thread, not right away.
                Handler().postDelayed({
                    this@ColumnListFragment.fetchData(true)
                }, 500)
            }

            override fun onLoadMore() {
                super.onLoadMore()
                Handler().postDelayed({
                    this@ColumnListFragment.fetchData(false)
                }, 500)
            }
        })
        //Divider
        recyclerView.addItemDecoration(BaseDividerItemDecoration(mContext,R.drawable.common_divider,
                object: BaseDividerItemDecoration.DrawDividerListener {
                    override fun getDividerHeight(position: Int): BaseDividerItemDecoration.DividerType {
                        // Positions past the data, such as the footer, get no divider. For
                        // example, with 3 columns, positions 0 to 2 get a line and position 3 gets
                        // none.
                        return if (position >= dataSource.size)
                            BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_NONE
                        else
                            BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_LINE
                    }

                    override fun getDividerPadding(position: Int): BaseDividerItemDecoration.DividerPadding {
                        return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_NONE
                    }
                }))
    }

    /**
     * 网络请求，从服务器上拉取或者刷新数据
     * @param reload: true, 刷新 false, 拉取
     */
    internal fun fetchData(reload: Boolean) {
        var progressHud: MaterialDialog? = null
        // The blocking progress dialog appears only when no swipe or load-more spinner is already
        // showing, such as on a login broadcast. Otherwise progressHud stays null and is passed to
        // hideHud as null.
        if (!swipeRefreshLayout.isRefreshing && !recyclerView.adapter.isLoading) {
            progressHud = SystemUtil.showMtrlProgress(mContext)
        }

        // The offset is the number of rows already held. For example, after 20 rows a load-more
        // asks for rows from 20, while a reload asks from 0.
        val start = if (reload) 0 else dataSource.size
        APIHomeRequest.columns(mContext,start, 0, object : ICHttpManager.HttpServiceRequestCallBack {
            override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                SystemUtil.hideHud(progressHud)
                swipeRefreshLayout.isRefreshing = false
                if (reload)
                    // The old rows are dropped only once a reload succeeds, so a failed refresh
                    // keeps the rows already shown.
                    dataSource.clear()

                if (response == null) {
                    recyclerView.adapter.notifyDataSetChanged()
                } else {
                    val array = response.optJSONArray("columns")
                    // A missing or empty array leaves the footer state as it was, and only redraws
                    // the possibly cleared list.
                    if (array == null || array.length() == 0) {
                        recyclerView.adapter.notifyDataSetChanged()
                    } else {
                        // The anonymous TypeToken keeps the generic List<Column> type, so Gson
                        // builds Column objects.
                        val list = ICGson.getInstance().fromJson<List<Column>>(array.toString(), object : TypeToken<List<Column>>() {

                        }.type)
                        dataSource.addAll(list)

                        // optInt gives 0 when total_count is absent, and that case is treated like
                        // "no more pages".
                        val totalCount = response.optInt("total_count")
                        if (totalCount == 0) {
                            recyclerView.hideLoadMore()
                            recyclerView.adapter.notifyDataSetChanged()
                        } else {
                            // For example, with total 45: after 40 rows the footer stays for
                            // another page, and after 45 it is hidden.
                            if (dataSource.size >= totalCount) {
                                recyclerView.hideLoadMore()
                            } else {
                                recyclerView.showLoadMore()
                            }
                            recyclerView.adapter.notifyDataSetChanged()
                        }
                    }
                }

            }

            // On failure the list and footer are left untouched, and only the spinners are stopped
            // and the error is shown.
            override fun onFailure(originalResponse: Any, response: JSONObject) {
                SystemUtil.hideHud(progressHud)
                swipeRefreshLayout.isRefreshing = false
                SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR,
                        R.string.error_fetch_article_pattern, response)
            }
        })
    }

    /****************************  RecycleView 管理类  *************************/
    /**
     * 专栏 RecycleView 数据绑定管理类
     */
    inner class ColumnListAdapter :ICRecyclerAdapter<ColumnViewHolder>() {
        override fun getBasicItemViewType(position: Int): Int = 0

        /**
         * Counts only data rows and reads the shared list, so any change to dataSource needs a
         * notify call to appear.
         */
        override fun getBasicItemCount(): Int = dataSource.size

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ColumnViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_article, parent, false)
            return ColumnViewHolder(view)

        }

        override fun onBindItemViewHolder(holder: ColumnViewHolder, position: Int) {
            val column = dataSource[position]
            holder.tvTitle.text = column.title
            // The view count is put into a localized format string taken from resources.
            holder.tvViewCount.text = String.format(getString(R.string.view_count_pattern),column.viewCount)
            holder.tvTime.text = column.formattedCreatedTime
        }

    }

    /**
     * 专栏 RecycleView ViewHolder
     */
    inner class ColumnViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        /**
         * Each of these views is looked up lazily from itemView on first access.
         */
        internal val tvTitle: TextView by bindView(R.id.tvTitle)
        internal val tvViewCount: TextView by bindView(R.id.tvViewCount)
        internal val tvTime: TextView by bindView(R.id.tvTime)

        init {
            ButterKnife.bind(this, itemView)
        }

    }

}
