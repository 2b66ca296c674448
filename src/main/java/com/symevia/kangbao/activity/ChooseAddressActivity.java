/*
 * Shows the current user's saved delivery addresses and hands the chosen one back to the calling
 * screen as an "ADDRESS" extra. The list is fetched again from User.getAddress in every onResume,
 * so it is fresh after returning from the add or edit screens. Picking a row through the adapter's
 * AddressInterface returns that address at once. Adding or editing starts a screen for result with
 * request code 1, and an OK result from it is passed straight through to this screen's caller. The
 * static position remembers the last picked or edited row so the back button can still return an
 * address.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ChooseAddressListAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choose_address)
public class ChooseAddressActivity extends BaseActivity implements ChooseAddressListAdapter.AddressInterface {

    /**
     * Set to the newest instance in onCreate and never cleared here.
     */
    public static ChooseAddressActivity mInstace = null;
    private Context context;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.aca_lv_address)
    ListView listView=null;

    @ViewInject(R.id.aca_bt_add)
    Button bt_add;

    private ChooseAddressListAdapter mChooseAddressListAdapter;

    private List<Address> list = new ArrayList<Address>();
    private String TAG = "address activity test ------ ";

    /**
     * Static, so it outlives this instance and carries over to the next one. It starts at 0, so
     * backing out without choosing returns the first address whenever the list is not empty.
     */
    private static int position;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        mInstace = this;
        init();
    }

    private void init(){

        // The adapter is given this same list object, so getData only has to refill it and notify
        // for the rows to redraw.
        list.clear();
        mChooseAddressListAdapter = new ChooseAddressListAdapter(context, list);
        mChooseAddressListAdapter.setAddressInterface(this);
        listView.setAdapter(mChooseAddressListAdapter);

        mCustomToolBar.setTitle(R.string.ada_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有地址时不返回结果
                if (position < list.size()) {
                    // Returns the remembered row only while it is still a valid index; otherwise
                    // the screen closes without setting a result.
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", list.get(position));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Event({R.id.aca_bt_add})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.aca_bt_add:
                Intent intent = new Intent(context, AddAddressActivity.class);
                // Uses the same request code 1 as editing, so both results go through the one
                // branch in onActivityResult.
                intent.putExtra("from",2);
                startActivityForResult(intent,1);
                break;
        }
    }

    private void getData(){
        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=User.getAddress";
        Map<String,String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        System.out.println(TAG + AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Cleared before the code is checked, so a response with any code other than 1
                // leaves an empty list rather than old rows.
                list.clear();
                if(result.getData().getCode() == 1){

                    int  result_len = result.getData().getInfo().size();
                    for(int i=0; i<result_len; i++){
                        Address address = new Address();
                        address.setAddress_id(result.getData().getInfo().get(i).getId());
                        address.setReceiver_name(result.getData().getInfo().get(i).getReceiver_name());
                        address.setPhone(result.getData().getInfo().get(i).getMobile());
                        address.setAddress(result.getData().getInfo().get(i).getAddress());
                        address.setProvince(result.getData().getInfo().get(i).getProvince());
                        address.setCity(result.getData().getInfo().get(i).getCity());
                        address.setCountry(result.getData().getInfo().get(i).getCounty());
                        address.setPost_code(result.getData().getInfo().get(i).getPost_code());
                        address.setArea_code(result.getData().getInfo().get(i).getArea_code());
                        // A row is the default when is_default is "1" and clickable only when it
                        // is "0"; any other value makes it neither.
                        address.setIs_default(result.getData().getInfo().get(i).getIs_default().equals("1"));
                        address.setIs_clickable(result.getData().getInfo().get(i).getIs_default().equals("0"));
                        list.add(address);
                    }

                }
                mChooseAddressListAdapter.setData(list);
                mChooseAddressListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, including the first one after onCreate, so changes made
        // in the add or edit screen appear on return.
        getData();
    }

    @Override
    public void chooseAddress(int position) {
        // Remembered so that a later back press on a new instance returns this row.
        ChooseAddressActivity.position = position;
        Intent intent = new Intent();
        intent.putExtra("ADDRESS", list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void editAddress(int position) {
        ChooseAddressActivity.position = position;
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("ADDRESS", list.get(position));
        intent.putExtra("from",1);
        intent.putExtra("position",position);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    // The address from the add or edit screen is forwarded unchanged as this
                    // screen's own result, so the caller gets it without a second pick; any other
                    // result code keeps the list open.
                    Address address = (Address)data.getSerializableExtra("ADDRESS");

                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
