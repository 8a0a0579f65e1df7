/*
 * Shows what a package contains, taking the package bean from the launching Intent extra
 * "package". The package's services and its goods appear in two lists, and two tabs flip between
 * them through a ViewSwitcher. No network request is made: getData only copies the bean's two
 * lists into fields, and init must call it before creating the adapters, because their getCount
 * reads those fields. The top-right image starts PackagePurchaseActivity with the same bean.
 * currentTab tracks the visible tab so that tapping the active tab does nothing.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jalvidex.R;
import cn.jalvidex.bean.PackageBean;
import cn.jalvidex.bean.PackageProductBean;
import cn.jalvidex.bean.PackageServiceBean;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.ScaleImageView;

import java.util.List;

/**
 * 套餐详情，包含产品和商品
 *
 */
public class PackageDetailListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private LinearLayout backLinearLayout;
    private ScaleImageView rightImageView;
    private TextView titleTextView;
    private TextView productTextView;
    private TextView salepartsTextView;
    private ViewSwitcher listViewSwitcher;
    private ListView packageProductListView;
    private ListView packageSalePartsListView;

    private PackageBean packageBean;
    private List<PackageServiceBean> services;
    private List<PackageProductBean> products;

    // 当前tab
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packagedetail_list_layout);
        mContext = this;
        // The extra is cast to PackageBean, and getData reads from it during init.
        packageBean = (PackageBean) getIntent().getSerializableExtra("package");
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleTextView = (TextView) findViewById(R.id.tv_top_title);
        rightImageView = (ScaleImageView) findViewById(R.id.btn_right_operate);
        productTextView = (TextView) findViewById(R.id.tv_product);
        salepartsTextView = (TextView) findViewById(R.id.tv_saleparts);
        listViewSwitcher = (ViewSwitcher) findViewById(R.id.vs_list);
        packageProductListView = (ListView) findViewById(R.id.lv_package_product_list);
        packageSalePartsListView = (ListView) findViewById(R.id.lv_package_saleparts_list);
    }

    @Override
    public void init() {
        titleTextView.setText("套餐详情");
        // Must come before the adapters are built, because getCount dereferences services and
        // products.
        getData();
        ServiceListAdapter serviceListAdapter = new ServiceListAdapter();
        // Services fill the list tied to the product tab, and goods fill the saleparts list tied
        // to the other tab.
        packageProductListView.setAdapter(serviceListAdapter);
        ProductListAdapter productListAdapter = new ProductListAdapter();
        packageSalePartsListView.setAdapter(productListAdapter);
    }

    public void getData() {
        services = packageBean.getServices();
        products = packageBean.getProducts();
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        rightImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {

            @Override
            public void onViewClick(ScaleImageView view) {
                // The purchase screen receives the same bean under the same "package" key this
                // activity read it from.
                Intent intent = new Intent(mContext, PackagePurchaseActivity.class);
                intent.putExtra("package", packageBean);
                startActivity(intent);
            }
        });
        productTextView.setOnClickListener(this);
        salepartsTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:
            onBackPressed();
            break;
        case R.id.tv_product:
            // 切换到项目界面
            if (currentTab != 1) {
                currentTab = 1;
                productTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
                salepartsTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
                // The product tab shows switcher child 0, and the saleparts tab shows child 1.
                listViewSwitcher.setDisplayedChild(0);
            }
            break;
        case R.id.tv_saleparts:
            // 切换到商品界面
            if (currentTab != 2) {
                currentTab = 2;
                salepartsTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_blue_bg_shape));
                productTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_grey_bg_shape));
                listViewSwitcher.setDisplayedChild(1);
            }
            break;
        }
    }

    /**
     * 服务列表
     *
     */
    private class ServiceListAdapter extends BaseAdapter {

        public ServiceListAdapter() {
        }

        @Override
        public int getCount() {
            // The service count comes straight from the package bean's list.
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Both adapters share this row layout and set the labels on every call, so a
                // recycled row takes on the current adapter's wording.
                convertView = View.inflate(mContext, R.layout.item_packagedetail_list_layout, null);
            }
            PackageServiceBean serviceBean = services.get(position);
            TextView serviceNameTextView = ViewHolder.get(convertView, R.id.tv_service_name);
            TextView serviceTimesTextView = ViewHolder.get(convertView, R.id.tv_service_times);
            TextView priceTitleTextView = ViewHolder.get(convertView, R.id.tv_price_title);
            TextView servicePriceTextView = ViewHolder.get(convertView, R.id.tv_service_price);
            String serviceName = serviceBean.getProductName();
            // Service types 1, 2 and 3 append in-store booking, home-visit booking or on-the-spot
            // order to the name. Other types show the bare name.
            switch (serviceBean.getType()) {
            case 1:
                serviceName += "（预约到店）";
                break;
            case 2:
                serviceName += "（预约上门）";
                break;
            case 3:
                serviceName += "（现场下单）";
                break;
            }
            serviceNameTextView.setText(serviceName);
            serviceTimesTextView.setText("可用次数：" + serviceBean.getProductUseableAmount() + "次");
            priceTitleTextView.setText("服务价值：");
            // Shows the total value, the unit price times the usable count. For example, a price
            // of 30 with 4 uses gives 30 * 4 = 120.
            servicePriceTextView.setText("￥：" + serviceBean.getProductPrice() * serviceBean.getProductUseableAmount() + "元");
            // Strike-through is added to the paint's other flags.
            servicePriceTextView.setPaintFlags(servicePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return convertView;
        }

    }

    /**
     * 商品
     *
     */
    private class ProductListAdapter extends BaseAdapter {

        public ProductListAdapter() {
        }

        @Override
        public int getCount() {
            // The goods count likewise comes from the bean's product list.
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_packagedetail_list_layout, null);
            }
            PackageProductBean productBean = products.get(position);
            TextView productNameTextView = ViewHolder.get(convertView, R.id.tv_service_name);
            TextView productNumTextView = ViewHolder.get(convertView, R.id.tv_service_times);
            TextView priceTitleTextView = ViewHolder.get(convertView, R.id.tv_price_title);
            TextView productPriceTextView = ViewHolder.get(convertView, R.id.tv_service_price);
            productNameTextView.setText(productBean.getSalePartsName());
            // The quantity label shows how many pieces of this item the package includes.
            productNumTextView.setText("包含数量：" + productBean.getSalePartsNum() + "件");
            priceTitleTextView.setText("商品价值：");
            // The goods value is the unit price times the quantity. For example, 15 per piece with
            // 2 pieces gives 30. It is struck through like the service value.
            productPriceTextView.setText("￥：" + productBean.getSalePartsPrice() * productBean.getSalePartsNum() + "元");
            productPriceTextView.setPaintFlags(productPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return convertView;
        }

    }

}
