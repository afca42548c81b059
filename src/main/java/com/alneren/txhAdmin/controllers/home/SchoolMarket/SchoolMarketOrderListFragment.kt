/*
 * Shows a paged list of school market orders and lets the user agree to, reject or send a single
 * order. fetchData loads pages from APISchoolMarket.orders into dataSource, which
 * OrderListAdapter, the divider listener and the item holders all read. Pull-to-refresh, load-more
 * and the USER_LOGIN broadcast all lead into fetchData; USER_LOGOUT empties the list instead. Each
 * item holder finds its order by layout position when clicked and sends one request. On success it
 * replaces just that entry, and if the reply cannot be read it falls back to a full refresh. The
 * broadcast receiver is registered in onCreate and removed in onDestroy, so it can fire while the
 * fragment has no view.
 */
package com.alneren.txhAdmin.controllers.home.SchoolMarket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.bindView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.alneren.txhAdmin.R
import com.alneren.txhAdmin.controllers.base.UUBaseFragment
import com.alneren.txhAdmin.controllers.main.Constants
import com.alneren.txhAdmin.models.Goods
import com.alneren.txhAdmin.models.Order
import com.alneren.txhAdmin.models.base.ICGson
import com.alneren.txhAdmin.service.APISchoolMarket
import com.alneren.txhAdmin.service.ICHttpManager
import com.alneren.txhAdmin.utils.SystemUtil
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration
import com.alneren.txhAdmin.view.decoration.DividerItemDecoration
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView

import java.util.Locale

import org.json.JSONObject

/**
 * The list, the loading footer and the per-order actions all live in this fragment, and the inner
 * adapter and holder classes reach its state directly.
 */
class SchoolMarketOrderListFragment : UUBaseFragment() {

    internal val swipeRefreshLayout by bindView<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
    internal val recyclerView by bindView<ICRecyclerView>(R.id.recyclerView)

    /**
     * Shared list of loaded orders: the adapter counts it, the divider listener compares positions
     * with its size, fetchData uses its size as the next page offset, and the action callbacks
     * overwrite entries in place.
     */
    internal var dataSource: MutableList<Order> = ArrayList()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_school_market_order_list, container, false)
    }

    //1.创建BroadcastReceiver类
    internal var broadcastReceiver: BroadcastReceiver  = object : BroadcastReceiver() {
        // Runs on the local broadcast bus registered in onCreate, so it also fires while the
        // fragment is alive but its view is not.
        override fun onReceive(context: Context, intent: Intent) {
            // The view bindings exist only while the fragment has its view.
            if (view == null) return
            // A login reloads from offset 0 and replaces whatever was shown.
            if (intent.action == "USER_LOGIN"){
                fetchData(true)
            }
            if (intent.action == "USER_LOGOUT"){//清空订单数据
                dataSource.clear()
                recyclerView.adapter.notifyDataSetChanged()
                // Hides the load-more footer so the emptied list does not offer to page further.
                recyclerView.hideLoadMore()
            }
        }
    }
    //2.注册广播
    override  fun onCreate(savedInstanceState :Bundle?) {
        super.onCreate(savedInstanceState )
         // Registration happens in onCreate, before any view exists; this is why onReceive checks
         // for a view.
         val broadcastManager = LocalBroadcastManager.getInstance(mContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("USER_LOGIN")
        intentFilter.addAction("USER_LOGOUT")
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter)
    }
    //3,取消广播
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; without it the receiver would keep a reference
        // to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver)
    }

    //初始化UI
    private fun initView() {
        val adapter = OrderListAdapter()
        // Sets the hint text the adapter uses for its blank footer state.
        adapter.setHintForState(R.string.blank_no_orders, ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Hands the swipe layout to the recycler view so its pull gesture reaches onRefresh below;
        // fetchData reads isRefreshing from the same layout.
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout)
        recyclerView.setEnableLoadMore(true)
        recyclerView.setActionHandler(object: ICRecyclerView.RecyclerActionHandler() {
            override fun onRefresh() {
                super.onRefresh()
                // Waits 500 ms on the main thread, then reloads from offset 0.
                Handler().postDelayed({ fetchData(true) }, 500)
            }

            override fun onLoadMore() {
                super.onLoadMore()
                // Passing false makes fetchData use the current list size as the offset, so the
                // next page is appended.
                Handler().postDelayed({ fetchData(false) }, 500)
            }
        })
        recyclerView.addItemDecoration(BaseDividerItemDecoration(mContext,
                R.drawable.common_divider, object: BaseDividerItemDecoration.DrawDividerListener{

            // Rows at or past dataSource.size are adapter footer rows. For example, with 10
            // orders, position 10 gets no divider and positions 0–9 get a section divider.
            override fun getDividerHeight(position: Int): BaseDividerItemDecoration.DividerType {
                return if (position >= dataSource.size) BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_NONE
                else BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_SECTION
            }

            override fun getDividerPadding(position: Int): BaseDividerItemDecoration.DividerPadding {
                return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_NONE
            }

        }))
    }

    //刷新数据
    private fun fetchData(refresh: Boolean) {
        // A blocking progress dialog is shown only when no other indicator is active. That is the
        // case for a broadcast-triggered load; a pull or load-more already shows its own spinner.
        // dialog is null otherwise.
        val dialog = if (!swipeRefreshLayout.isRefreshing && !recyclerView.adapter.isLoading)
            SystemUtil.showMtrlProgress(mContext) else null

        var offset = 0
        // Example: with 20 orders loaded, a load-more asks for offset 20, while a refresh always
        // asks for offset 0.
        if (!refresh) offset = dataSource.size

        APISchoolMarket.orders(mContext, offset, 0, Constants.SchoolMarketOrderStatus.ORDER_STATUS_ALL.ordinal, object: ICHttpManager.HttpServiceRequestCallBack{

            override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                SystemUtil.hideHud(dialog)
                swipeRefreshLayout.isRefreshing = false
                // The old list is cleared only after a reply arrives, so it stays visible during a
                // refresh and is kept untouched if the request fails.
                if (refresh) dataSource.clear()
                // A null body or an empty "orders" array still notifies the adapter, so a refresh
                // that cleared the list shows the blank state. The load-more footer is left as it
                // was.
                if (response == null){
                    recyclerView.adapter.notifyDataSetChanged()
                    return
                }
                val jsonArray = response.optJSONArray("orders")
                if(jsonArray == null || jsonArray.length() == 0){
                    recyclerView.adapter.notifyDataSetChanged()
                    return
                }
                // The TypeToken carries the generic List<Order> type to Gson, which a plain class
                // literal could not.
                val currentPager = ICGson.getInstance().fromJson<List<Order>>(jsonArray.toString(), object: TypeToken<List<Order>>(){}.type)

                dataSource.addAll(currentPager)
                val totalCount = response.optInt("total_count")
                // optInt yields 0 when "total_count" is absent, so a missing count is treated the
                // same as a count of 0 and stops paging.
                if (totalCount == 0){
                    recyclerView.hideLoadMore()
                    recyclerView.adapter.notifyDataSetChanged()
                    return
                }
                // Example: with a total of 45, after pages of 20 and 20 the list holds 40, so the
                // footer stays. Once all 45 are loaded, it is hidden.
                if (dataSource.size >= totalCount) recyclerView.hideLoadMore()
                else recyclerView.showLoadMore()

                recyclerView.adapter.notifyDataSetChanged()
            }

            // On failure the spinners stop and an error snackbar appears, while dataSource and the
            // footer stay as they were.
            override fun onFailure(originalResponse: Any, response: JSONObject) {
                SystemUtil.hideHud(dialog)
                swipeRefreshLayout.isRefreshing = false

                SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR,
                        R.string.error_fetch_orders_pattern, response)
            }

        })
    }

    /**
     * A single item type; rows beyond getBasicItemCount are handled by the ICRecyclerAdapter base,
     * whose footer states initView configured.
     */
    inner class OrderListAdapter : ICRecyclerAdapter<OrderItemViewHolder>() {

        override fun getBasicItemViewType(position: Int): Int = 0
        override fun getBasicItemCount(): Int = dataSource.size

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_school_market_order,
                    parent, false)
            return OrderItemViewHolder(view)
        }

        /**
         * Each bind sets every visibility it touches both ways, because recycled holders keep the
         * state of the order they last showed.
         */
        override fun onBindItemViewHolder(holder: OrderItemViewHolder, position: Int) {
            val order = dataSource[position]
            holder.tvOrderTime.text = order.formattedCreatedTime
            holder.tvOrderStatus.text = order.statusDesc

            holder.tvBuyerName.text = order.buyer.name
            holder.tvMobile.text = order.buyer.mobile
            holder.tvAddress.text = order.buyer.address

            // Only the first line item is shown inline, so each order must have at least one item;
            // the rest are reached through the all-goods dialog.
            val goods = order.items[0]
            // A null picture hides the image, and the else branch makes it visible again for a
            // recycled row.
            if (goods.pic == null)  holder.ivGoods.visibility = View.GONE
            else {
                holder.ivGoods.visibility = View.VISIBLE
                holder.ivGoods.setImageURI(Uri.parse(goods.pic))
            }
            holder.tvTitle.text = goods.name
            holder.tvSpec.text = goods.spec
            holder.tvPrice.text = String.format(getString(R.string.money_pattern), goods.price)
            holder.tvCount.text = String.format(Locale.CHINA, "x%d", goods.num)

            // Counts units, not lines. Example: items with num 2 and 3 give "共5件商品".
            var totalGoodsCount = 0
            for(itemGoods in order.items){
                totalGoodsCount += itemGoods.num
            }
            holder.tvPayType.text = order.payTypeDesc
            holder.tvGoodsTotal.text = String.format(Locale.CHINA, "共%d件商品", totalGoodsCount)
            holder.tvPriceTotal.text = String.format(Locale.CHINA, "总计：￥%.2f", order.totalAmount)

            // The button that opens the full goods dialog appears only when there is more than the
            // one item already shown.
            if (order.items.size > 1){
                holder.layoutAllGoods.visibility = View.VISIBLE
            }
            else {
                holder.layoutAllGoods.visibility = View.GONE
            }

            //根据订单状态去显示
            if (order.status == Constants.SchoolMarketOrderStatus.ORDER_STATUS_WAIT_RECEIVE.value) {
                // Agree/reject controls and the send control are mutually exclusive:
                // waiting-to-receive shows one, waiting-to-send shows the other, and any other
                // status hides both.
                holder.layoutWaitReceive.visibility = View.VISIBLE
                holder.layoutSend.visibility = View.GONE
            }
            else if (order.status == Constants.SchoolMarketOrderStatus.ORDER_STATUS_WAIT_SEND.value) {
                holder.layoutWaitReceive.visibility = View.GONE
                holder.layoutSend.visibility = View.VISIBLE
            }
            else {
                holder.layoutWaitReceive.visibility = View.GONE
                holder.layoutSend.visibility = View.GONE
            }
        }
    }

    /**
     * Click listeners are attached once when the holder is created. Each handler reads
     * layoutPosition at click time to find the order, because a recycled holder shows different
     * orders over its life.
     */
    inner class OrderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val tvOrderTime by bindView<TextView>(R.id.tvOrderTime)
        internal val tvOrderStatus by bindView<TextView>(R.id.tvOrderStatus)
        internal val tvBuyerName by bindView<TextView>(R.id.tvBuyerName)
        internal val tvMobile by bindView<TextView>(R.id.tvMobile)
        internal val tvAddress by bindView<TextView>(R.id.tvAddress)
        internal val ivGoods by bindView<SimpleDraweeView>(R.id.ivGoods)
        internal val tvTitle by bindView<TextView>(R.id.tvTitle)
        internal val tvSpec by bindView<TextView>(R.id.tvSpec)
        internal val tvPrice by bindView<TextView>(R.id.tvPrice)
        internal val tvCount by bindView<TextView>(R.id.tvCount)
        internal val tvPayType by bindView<TextView>(R.id.tvPayType)
        internal val tvGoodsTotal by bindView<TextView>(R.id.tvGoodsTotal)
        internal val tvPriceTotal by bindView<TextView>(R.id.tvPriceTotal)
        internal val layoutAllGoods by bindView<LinearLayout>(R.id.layoutAllGoods)
        internal val layoutWaitReceive by bindView<LinearLayout>(R.id.layoutWaitReceive)
        internal val layoutSend by bindView<LinearLayout>(R.id.layoutSend)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(ItemClickListener(this))
            // The item layout must contain btnSend, btnAllGoods, btnAgree and btnReject, since
            // each one gets its listener here.
            itemView.findViewById<View>(R.id.btnSend).setOnClickListener(SendClickListener(this))
            itemView.findViewById<View>(R.id.btnAllGoods).setOnClickListener(AllGoodsClickListener(this))
            itemView.findViewById<View>(R.id.btnAgree).setOnClickListener(AgreeClickListener(this))
            itemView.findViewById<View>(R.id.btnReject).setOnClickListener(RejectClickListener(this))
        }

        private inner class ItemClickListener(private val viewHolder: OrderItemViewHolder) : View.OnClickListener {
            override fun onClick(v: View) {
                // 点击订单条目本身不做处理
            }
        }

        private inner class AllGoodsClickListener(private val viewHolder: OrderItemViewHolder) : View.OnClickListener {

            override fun onClick(v: View) {
                viewHolder.onShowAllGoods()
            }
        }
        internal fun onShowAllGoods() {
            // The position is read at click time, so the dialog shows the goods of the order the
            // row currently displays.
            val position = layoutPosition
            val order = dataSource[position]

            val dialog = MaterialDialog.Builder(mContext)
                    .theme(Theme.LIGHT)
                    .title("全部商品")
                    .customView(R.layout.layout_goods_summary, false)
                    .negativeText(R.string.close)
                    .show()

            // The dialog's custom view exists only after show(), so its recycler view is looked up
            // and filled afterwards; this local shadows the fragment's recyclerView.
            val recyclerView = dialog.view.findViewById(R.id.recyclerView) as ICRecyclerView
            recyclerView.adapter = GoodsItemAdapter(order.items)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.addItemDecoration(DividerItemDecoration(
                    mContext, DividerItemDecoration.HORIZONTAL_LIST, false, true))
        }

        private inner class AgreeClickListener(private val viewHolder: OrderItemViewHolder) : View.OnClickListener {

            override fun onClick(v: View) {
                viewHolder.onAgree()
            }

        }

        internal fun onAgree() {
            // position is captured before the request, and the callback writes the updated order
            // back to that same index in dataSource.
            val dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.submiting_data))
            val position = layoutPosition
            val order = dataSource[position]

            APISchoolMarket.agree(mContext, order.orderId, object: ICHttpManager.HttpServiceRequestCallBack{

                override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                    SystemUtil.hideHud(dialog)
                    if (response == null) {
                        fetchData(true)
                        return
                    }

                    // If the body cannot be parsed into an Order, the whole list is reloaded
                    // instead of patching one row.
                    val order = ICGson.getInstance().fromJson(response.toString(), Order::class.java) ?: run {
                        fetchData(true)
                        return
                    }

                    // Swapping in the server's copy and rebinding that one row updates its status
                    // text and action layouts without reloading the list.
                    dataSource[position] = order
                    recyclerView.adapter.notifyItemChanged(position)
                    // The reply can arrive after the fragment has lost its view, so the snackbar
                    // is shown only while a view exists.
                    if (view != null) Snackbar.make(view!!, R.string.op_sucess, Snackbar.LENGTH_LONG).show()
                }

                override fun onFailure(originalResponse: Any, response: JSONObject) {
                    SystemUtil.hideHud(dialog)
                    SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR,
                            R.string.error_order_op_pattern, response)
                }
            })
        }

        private inner class RejectClickListener(private val viewHolder: OrderItemViewHolder) : View.OnClickListener {

            override fun onClick(v: View) {
                viewHolder.onReject()
            }
        }

        /**
         * Runs only on the dialog's positive button; cancelling the dialog sends nothing.
         */
        private inner class RejectConfirmListener(private val viewHolder: OrderItemViewHolder) : MaterialDialog.SingleButtonCallback {

            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                viewHolder.doReject()
            }
        }
        /**
         * Rejecting takes two steps: this confirmation dialog first, then doReject from
         * RejectConfirmListener.
         */
        internal fun onReject() {
            MaterialDialog.Builder(mContext)
                    .theme(Theme.LIGHT)
                    .title(R.string.title_dialog_reject_confirm)
                    .content(R.string.content_dialog_reject)
                    .positiveText(R.string.btn_confirm)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(RejectConfirmListener(this))
                    .show()
        }
        /**
         * Follows the same pattern as onAgree but calls APISchoolMarket.reject. The position is
         * taken when the user confirms, not when the reject button was pressed.
         */
        internal fun doReject() {
            val dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.submiting_data))
            val position = layoutPosition
            val order = dataSource[position]

            APISchoolMarket.reject(mContext, order.orderId, object: ICHttpManager.HttpServiceRequestCallBack{

                override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                    SystemUtil.hideHud(dialog)
                    if (response == null) {
                        fetchData(true)
                        return
                    }

                    val order = ICGson.getInstance().fromJson(response.toString(), Order::class.java) ?: run {
                        fetchData(true)
                        return
                    }

                    dataSource[position] = order
                    recyclerView.adapter.notifyItemChanged(position)
                    if (view != null) Snackbar.make(view!!, R.string.op_sucess, Snackbar.LENGTH_LONG).show()
                }

                override fun onFailure(originalResponse: Any, response: JSONObject) {
                    SystemUtil.hideHud(dialog)
                    SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR,
                            R.string.error_order_op_pattern, response)
                }
            })
        }

        private inner class SendClickListener(private val viewHolder: OrderItemViewHolder) : View.OnClickListener {

            override fun onClick(v: View) {
                viewHolder.onSend()
            }
        }
        internal fun onSend() {
            val dialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.submiting_data))
            val position = layoutPosition
            val order = dataSource[position]

            // Follows the same pattern as onAgree with the deliver call; when it succeeds, the
            // returned order replaces the row so its send controls reflect the new status.
            APISchoolMarket.deliver(mContext, order.orderId, object: ICHttpManager.HttpServiceRequestCallBack{

                override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                    SystemUtil.hideHud(dialog)
                    if (response == null) {
                        fetchData(true)
                        return
                    }

                    val order = ICGson.getInstance().fromJson(response.toString(), Order::class.java) ?: run {
                        fetchData(true)
                        return
                    }

                    dataSource[position] = order
                    recyclerView.adapter.notifyItemChanged(position)
                    if (view != null) Snackbar.make(view!!, R.string.op_sucess, Snackbar.LENGTH_LONG).show()
                }

                override fun onFailure(originalResponse: Any, response: JSONObject) {
                    SystemUtil.hideHud(dialog)
                    SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_SNACKBAR,
                            R.string.error_order_op_pattern, response)
                }
            })
        }
    }

    /**
     * Read-only list for the all-goods dialog; a null list yields a count of 0.
     */
    inner class GoodsItemAdapter(internal var goodsList: List<Goods>?) : ICRecyclerAdapter<GoodsItemViewHolder>() {

        override fun getBasicItemViewType(position: Int): Int = 0

        override fun getBasicItemCount(): Int = goodsList?.count() ?: 0

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): GoodsItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_goods_summary,
                    parent, false)
            return GoodsItemViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: GoodsItemViewHolder, position: Int) {
            // Binding is asked only for positions below getBasicItemCount, which is 0 when
            // goodsList is null, so the list is non-null whenever this runs.
            val goods = goodsList!![position]
            holder.tvTitle.text = goods.name
            holder.tvSpec.text = goods.spec
            holder.tvPrice.text = String.format(Locale.CHINA, getString(R.string.money_pattern), goods.price)
            holder.tvCount.text = String.format(Locale.CHINA, "x%d", goods.num)
        }
    }

    /**
     * Holds the four text views of one goods row in the all-goods dialog; it has no click
     * handling.
     */
    inner class GoodsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tvTitle by bindView<TextView>(R.id.tvTitle)
        internal val tvSpec by bindView<TextView>(R.id.tvSpec)
        internal val tvPrice by bindView<TextView>(R.id.tvPrice)
        internal val tvCount by bindView<TextView>(R.id.tvCount)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

}
