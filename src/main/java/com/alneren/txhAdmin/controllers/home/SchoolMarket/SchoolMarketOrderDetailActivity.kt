/*
 * Shows one school-market order as a single scrolling list. It fetches the order by orderId,
 * parses the JSON into an Order and flattens it into dataSource, a list of ListItemModel rows
 * tagged with ViewType ordinals. The adapter and the divider decoration both read dataSource and
 * order, so the two must always be rebuilt together. onCreate inflates the layout, installs the
 * adapter and decoration, then starts the first fetch; a pull-to-refresh repeats the fetch after a
 * short delay, and a failed fetch closes the screen.
 */
package com.alneren.txhAdmin.controllers.home.SchoolMarket

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.bindView

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.alneren.txhAdmin.R
import com.alneren.txhAdmin.controllers.base.UUBaseActivity
import com.alneren.txhAdmin.models.Goods
import com.alneren.txhAdmin.models.Order
import com.alneren.txhAdmin.models.base.ICGson
import com.alneren.txhAdmin.models.base.ListItemModel
import com.alneren.txhAdmin.service.APISchoolMarket
import com.alneren.txhAdmin.service.ICHttpManager
import com.alneren.txhAdmin.utils.SystemUtil
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView
import com.alneren.txhAdmin.viewholder.BasicViewHolder

import java.util.Locale

import org.json.JSONObject

class SchoolMarketOrderDetailActivity : UUBaseActivity() {

    /**
     * 定义一个内部枚举，表示列表的每个项对应的view type
     */
    internal enum class ViewType {
        /**
         * Each constant's ordinal is the int view type stored in ListItemModel and compared
         * everywhere through .ordinal. The on-screen order of rows comes from buildDataSource, not
         * from the order of these constants.
         */
        VIEW_TYPE_ADDRESS,
        VIEW_TYPE_MEMO,
        VIEW_TYPE_EXPECT_TIME,
        VIEW_TYPE_SHOP,
        VIEW_TYPE_GOODS_ITEM,
        VIEW_TYPE_AMOUNT_ITEM,
        VIEW_TYPE_ORDER
    }


    companion object {
        /**
         * Stores the id under "orderId", the same key bindParam reads from its Bundle.
         */
        fun startInstance(context: Context, orderId: String) {
            val intent: Intent = Intent(context, SchoolMarketOrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    /**
     * Takes orderId from two sources in turn. When the intent carries a data URI, its "order_id"
     * query value is assigned last and so replaces any value taken from the Bundle.
     */
    override fun bindParam(param: Bundle?) {
        if (param != null) {
            orderId = param.getString("orderId")
        }
        if (intent != null) {
            val uri: Uri? = intent.data
            if (uri != null) {
                orderId = uri.getQueryParameter("order_id")
            }
        }
    }

    /**
     * fetchData sends whatever this holds as the request's order id.
     */
    internal var orderId: String? = null
    /**
     * Stays null until the first successful fetch. The `!!` uses in the adapter and decoration are
     * reached only for rows in dataSource, and buildDataSource adds rows only after this is set.
     */
    internal var order: Order? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife.bind and before any bindView-delegated view
        // below is first read, because those views are looked up by id in this layout.
        setContentView(R.layout.activity_school_market_order_detail)
        ButterKnife.bind(this@SchoolMarketOrderDetailActivity)
        setSupportActionBar(toolbar)
        initView()
        fetchData()
    }

    private fun initView() {
        recyclerView.adapter = OrderDetailAdapter()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout)
        recyclerView.setActionHandler(object : ICRecyclerView.RecyclerActionHandler() {
            override fun onRefresh() {
                super.onRefresh()
                // The fetch runs 500 ms later on this thread's looper. The layout is still
                // refreshing at that point, so fetchData skips its progress dialog.
                Handler().postDelayed({ fetchData() }, 500)
            }
        })
        recyclerView.addItemDecoration(BaseDividerItemDecoration(mContext,
                R.drawable.common_divider, object : BaseDividerItemDecoration.DrawDividerListener {
            // Chooses the divider below each row. Example: with a shop, two goods and two money
            // items, the rows are 0 address (section), 1 memo (line), 2 expect time (section), 3
            // shop (line), 4–5 goods (line), 6 first amount (none), 7 last amount (section) and 8
            // order (none). Positions past dataSource get a section divider.
            override fun getDividerHeight(position: Int): BaseDividerItemDecoration.DividerType {
                if (position >= dataSource.size) return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_SECTION
                val viewType: Int = dataSource.get(position).viewType
                if ((viewType == ViewType.VIEW_TYPE_ADDRESS.ordinal)
                        || (viewType == ViewType.VIEW_TYPE_EXPECT_TIME.ordinal)) {
                    return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_SECTION
                } else if (viewType == ViewType.VIEW_TYPE_AMOUNT_ITEM.ordinal) {
                    val amount: Order.MoneyItem = dataSource.get(position).data as Order.MoneyItem
                    // Only the last money item closes the amount group with a section divider, so
                    // the amounts read as one block.
                    val index: Int = order!!.moneyItems.indexOf(amount)
                    if (index == order!!.moneyItems.size - 1) {
                        return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_SECTION
                    }
                    return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_NONE
                } else if (viewType == ViewType.VIEW_TYPE_ORDER.ordinal) {
                    return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_NONE
                }

                return BaseDividerItemDecoration.DividerType.DIVIDER_TYPE_LINE
            }

            // Shop, goods and memo rows get a left-inset divider; all other rows get a full-width
            // one.
            override fun getDividerPadding(position: Int): BaseDividerItemDecoration.DividerPadding {
                if (position >= dataSource.size) return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_NONE
                val viewType: Int = dataSource.get(position).viewType
                if ((viewType == ViewType.VIEW_TYPE_SHOP.ordinal)
                        || (viewType == ViewType.VIEW_TYPE_GOODS_ITEM.ordinal)
                        || (viewType == ViewType.VIEW_TYPE_MEMO.ordinal)) {
                    return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_LEFT
                } else if (viewType == ViewType.VIEW_TYPE_AMOUNT_ITEM.ordinal) {
                    return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_NONE
                }
                return BaseDividerItemDecoration.DividerPadding.DIVIDER_PADDING_NONE
            }
        }))
    }

    internal var dataSource: MutableList<ListItemModel> = ArrayList()
    /**
     * Rebuilds all rows from order, which must be non-null. Clearing first keeps a refresh from
     * duplicating rows. Row count is 3 fixed rows, plus 1 for the shop if shown, plus items.size,
     * plus moneyItems.size, plus 1 summary row.
     */
    private fun buildDataSource() {
        dataSource.clear()
        dataSource.add(ListItemModel(ViewType.VIEW_TYPE_ADDRESS.ordinal, order))
        dataSource.add(ListItemModel(ViewType.VIEW_TYPE_MEMO.ordinal, order))
        dataSource.add(ListItemModel(ViewType.VIEW_TYPE_EXPECT_TIME.ordinal, order))
        // The shop binder reads order.shop.name without a check, so it relies on this guard adding
        // the row only when the shop and its name exist.
        if(order!!.shop != null && !TextUtils.isEmpty(order!!.shop.name)) { //这里商店信息有可能为空
            dataSource.add(ListItemModel(ViewType.VIEW_TYPE_SHOP.ordinal, order))
        }
        //注意，这里将商品项和其他金额项，以及所有其他类型的数据献增加到 dataSource 中，因此如果要求每个 ViewType 在一个位
        // 置显示（比如上面几个，显示在最前面，下面几个显示在最后面），只需要调整这里的加入顺序即可，而 adapter 不用进行太多的调整
        for (item in order!!.items) {
            // For these rows the data is the Goods element itself, not the order; the binder casts
            // it back to Goods.
            dataSource.add(ListItemModel(ViewType.VIEW_TYPE_GOODS_ITEM.ordinal, item))
        }
        for (item in order!!.moneyItems) {
            // The data is the MoneyItem; both the decoration and the binder cast it and look up
            // its index in order.moneyItems.
            dataSource.add(ListItemModel(ViewType.VIEW_TYPE_AMOUNT_ITEM.ordinal, item))
        }
        dataSource.add(ListItemModel(ViewType.VIEW_TYPE_ORDER.ordinal, order))
    }


    /**
     * A progress dialog is shown only for a plain load. During a pull-refresh or while the adapter
     * is loading, dialog stays null and that null is what gets passed to hideHud.
     */
    private fun fetchData() {
        val dialog: MaterialDialog?
        if (!swipeRefreshLayout.isRefreshing && !recyclerView.adapter.isLoading()) {
            dialog = SystemUtil.showMtrlProgress(mContext)
        } else {
            dialog = null
        }
        APISchoolMarket.orderDetail(mContext, orderId, object : ICHttpManager.HttpServiceRequestCallBack {
            override fun onSuccess(originalResponse: Any, response: JSONObject?) {
                SystemUtil.hideHud(dialog)
                swipeRefreshLayout.isRefreshing = false
                // A null response still stops the spinner but leaves the old rows on screen.
                response?.run {
                    // Replaces order, rebuilds rows, then notifies the adapter, in that order. The
                    // rebind reads both order and dataSource, so they must be current before
                    // notifyDataSetChanged.
                    order = ICGson.getInstance().fromJson(toString(), Order::class.java)
                    buildDataSource()
                    recyclerView.adapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(originalResponse: Any, response: JSONObject) {
                SystemUtil.hideHud(dialog)
                swipeRefreshLayout.isRefreshing = false
                SystemUtil.showError(mContext, SystemUtil.ShowAs.SHOW_AS_TOAST, R.string.error_fetch_data_pattern, response)
                // The screen closes on any failure, including a refresh after data was already
                // shown.
                finish()
            }
        })
    }

    /**
     * These are lazy view lookups, valid only after setContentView in onCreate.
     */
    internal val toolbar: Toolbar by bindView(R.id.toolbar)
    internal val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.swipeRefreshLayout)
    internal val recyclerView: ICRecyclerView by bindView(R.id.recyclerView)

    inner class OrderDetailAdapter : ICRecyclerAdapter<RecyclerView.ViewHolder>() {
        // The view type is the ViewType ordinal stored on each row, so the types stay in step with
        // buildDataSource.
        override fun getBasicItemViewType(position: Int): Int {
            return dataSource.get(position).viewType
        }

        override fun getBasicItemCount(): Int {
            return dataSource.size
        }

        // Memo and expected-time rows share BasicViewHolder. Every ViewType has a branch here; an
        // unmatched int would return null.
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            var viewHolder: RecyclerView.ViewHolder? = null
            if (viewType == ViewType.VIEW_TYPE_ADDRESS.ordinal) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_address, parent, false)
                viewHolder = AddressViewHolder(view)
            } else if ((viewType == ViewType.VIEW_TYPE_MEMO.ordinal) || (viewType == ViewType.VIEW_TYPE_EXPECT_TIME.ordinal)) {
                viewHolder = BasicViewHolder.onCreateViewHolder(parent)
            } else if (viewType == ViewType.VIEW_TYPE_SHOP.ordinal) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_shop, parent, false)
                viewHolder = ShopViewHolder(view)
            } else if (viewType == ViewType.VIEW_TYPE_GOODS_ITEM.ordinal) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_goods, parent, false)
                viewHolder = GoodsViewHolder(view)
            } else if (viewType == ViewType.VIEW_TYPE_AMOUNT_ITEM.ordinal) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_money_amount, parent, false)
                viewHolder = MoneyViewHolder(view)
            } else if (viewType == ViewType.VIEW_TYPE_ORDER.ordinal) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_order_summary, parent, false)
                viewHolder = OrderViewHolder(view)
            }
            return viewHolder
        }

        // Binding dispatches on the holder class. BasicViewHolder serves two types, so that branch
        // reads the type again from dataSource.
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddressViewHolder) {
                holder.tvName.setText(order!!.buyer.name)
                holder.tvMobile.setText(order!!.buyer.mobile)
                holder.tvAddress.setText(order!!.buyer.address)
            } else if (holder is BasicViewHolder) {
                val viewType: Int = dataSource.get(position).viewType
                if (viewType == ViewType.VIEW_TYPE_MEMO.ordinal) {
                    // An empty or null memo shows a fixed placeholder label instead of an empty
                    // value.
                    if (TextUtils.isEmpty(order!!.memo)) {
                        holder.tvTitle.setText("买家留言：无")
                    } else {
                        holder.tvTitle.setText(String.format("买家留言：%s", order!!.memo))
                    }
                } else if (viewType == ViewType.VIEW_TYPE_EXPECT_TIME.ordinal) {
                    // A missing formatted expect time likewise shows a fixed "not specified"
                    // label.
                    if (TextUtils.isEmpty(order!!.formattedExpectTime)) {
                        holder.tvTitle.setText("期望送达时间：未指定")
                    } else {
                        holder.tvTitle.setText(String.format("期望送达时间：%s", order!!.formattedExpectTime))
                    }
                }
            } else if (holder is ShopViewHolder) {
                holder.tvName.setText(String.format("店铺：%s", order!!.shop.name))
            } else if (holder is GoodsViewHolder) {
                val goods: Goods = dataSource.get(position).data as Goods
                // Holders are recycled, so visibility is set in both branches. GONE collapses the
                // image space when the goods item has no picture.
                if (!TextUtils.isEmpty(goods.pic)) {
                    holder.ivGoods.setVisibility(View.VISIBLE)
                    holder.ivGoods.setImageURI(Uri.parse(goods.pic), null)
                } else {
                    holder.ivGoods.setVisibility(View.GONE)
                }
                holder.tvTitle.setText(goods.name)
                holder.tvSpec.setText(goods.spec)
                holder.tvPrice.setText(String.format(getString(R.string.money_pattern), goods.price))
                // The count is formatted with a fixed locale; prices use the default locale with
                // the money_pattern resource.
                holder.tvCount.setText(String.format(Locale.CHINA, "x%d", goods.num))
            } else if (holder is MoneyViewHolder) {
                val item: Order.MoneyItem = dataSource.get(position).data as Order.MoneyItem
                holder.tvTitle.setText(item.title)
                holder.tvAmount.setText(String.format(getString(R.string.money_pattern), item.money))
                // Only the first amount keeps its top padding. Later ones get zero top padding so
                // the amounts stack tightly under it.
                if (order!!.moneyItems.indexOf(item) != 0) {
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom())
                }
            } else if (holder is OrderViewHolder) {
                // The summary row shows the order id and the formatted creation time.
                holder.tvOrderId.setText(order!!.orderId)
                holder.tvOrderTime.setText(order!!.formattedCreatedTime)
            }
        }

        // The holders bind their views with lazy bindView lookups against itemView; each init also
        // calls ButterKnife.bind on the same view.
        inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvName: TextView by bindView(R.id.tvBuyerName)
            val tvMobile: TextView by bindView(R.id.tvMobile)
            val tvAddress: TextView by bindView(R.id.tvAddress)

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvName: TextView by bindView(R.id.tvName)

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val ivGoods: SimpleDraweeView by bindView(R.id.ivGoods)
            val tvTitle: TextView by bindView(R.id.tvTitle)
            val tvSpec: TextView by bindView(R.id.tvSpec)
            val tvPrice: TextView by bindView(R.id.tvPrice)
            val tvCount: TextView by bindView(R.id.tvCount)

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class MoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvTitle: TextView by bindView(R.id.tvTitle)
            val tvAmount: TextView by bindView(R.id.tvAmount)

            init {
                ButterKnife.bind(this, itemView)
            }
        }

        inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvOrderId: TextView by bindView(R.id.tvOrderId)
            val tvOrderTime: TextView by bindView(R.id.tvOrderTime)

            init {
                ButterKnife.bind(this, itemView)
            }
        }

    }
}
