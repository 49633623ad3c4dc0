/*
 * Lets the user choose a location by province list, by search, or by the device's current
 * position, and returns a city name and code to the caller. The province list comes from
 * CityCodeService. Tapping a province opens SelectTownActivity and tapping search opens
 * SearchCityActivity, both for a result, and any non-null answer they return is passed straight
 * back to this activity's caller. getLocation runs a Baidu LocationClient whose listener fills
 * cityName and cityCode, and the rl_location row returns them once isLocationed is true. onDestroy
 * stops the client and closes the service.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CityCodeService;
import cn.bridera.calendar.util.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 设置位置中的选择省份
 */
public class SelectProvinceActivity extends SwipeToDismissBaseActivity {

    private TextView myLocationText;         //自定义位置布局
    /**
     * Set only when a network fix gives a non-empty district name, and never reset to false, so a
     * later failed retry leaves it true while cityCode may be null.
     */
    private boolean isLocationed = false;    //是否已定位成功
    /**
     * Written by the location listener; only cityName and cityCode are read elsewhere.
     */
    private String province, city, district, addr, cityName, cityCode;
    private CityCodeService citycodeService;  //城市编码服务
    private LocationClient locClient;         //当前定位客户端

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens use request code 0, which is not checked. A null data, as after a
        // back press, keeps this screen open; otherwise the child's result code and extras become
        // this screen's result.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.activity_selectcity);
        myLocationText = (TextView) findViewById(R.id.location);
        citycodeService = new CityCodeService();

        ListView lv_provinces = (ListView) findViewById(R.id.lv_provinces);
        // Final so the click listener can map the clicked position back to a province name.
        final String[] arr_provinces = citycodeService.findAllProvinces();                   //获取省份
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.adaptor_allset,
                R.id.item, arr_provinces);

        lv_provinces.setAdapter(adapter);

        lv_provinces.setFocusable(false);
        lv_provinces.setCacheColorHint(0);
        lv_provinces.setVerticalScrollBarEnabled(false);

        //选择省份监听事件
        lv_provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(SelectProvinceActivity.this, SelectTownActivity.class);
                intent.putExtra("province", arr_provinces[position]);
                startActivityForResult(intent, 0);

            }
        });

        getLocation();  //定位开启
    }

    //点击事件
    public void click(View v) {
        switch (v.getId()) {

            case R.id.backup_imagebtn_cancle:                      //返回

                finish();
                break;

            case R.id.search:                                       //搜索

                Intent intent = new Intent(this, SearchCityActivity.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.rl_location:                                  //选择位置

                // Before any fix has succeeded, tapping the row starts a new location attempt
                // instead.
                if (isLocationed) {

                    // A district can be named with no matching code in the service, so a fix can
                    // succeed and still give no code.
                    if (TextUtils.isEmpty(cityCode)) {

                        Utils.toast(this, R.string.location_no_address);
                    } else {
                        Intent intent2 = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putString("cityname", cityName);
                        bundle.putString("citycode", cityCode);
                        intent2.putExtras(bundle);
                        // Result code 0 with "cityname" and "citycode" extras.
                        setResult(0, intent2);
                        finish();

                    }
                } else {

                    getLocation();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client can still be running if no answer ever arrived.
        if (locClient != null) {
            locClient.stop();
        }
        // Released here because the listener also uses the service for code lookups.
        citycodeService.close();
        super.onDestroy();
    }

    /**
     * 定位功能
     */
    private void getLocation() {
        myLocationText.setText(R.string.locationing);
        // Stops any earlier client before making a new one, so repeated retries do not leave
        // several clients running.
        if (locClient != null) {
            locClient.stop();
        }
        // Also kept as a final local, so the listener stops the client it belongs to even after
        // locClient points at a newer one.
        final LocationClient mLocClient = new LocationClient(getApplicationContext());
        locClient = mLocClient;
        mLocClient.setAK("YOUR_BAIDU_LOCATION_AK");
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {

                    myLocationText.setText(R.string.fail_location);
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    addr = location.getAddrStr();

                    //去掉区县名和城市名中最后一个字
                    if (TextUtils.isEmpty(district) || TextUtils.isEmpty(city)) {
                        cityName = null;
                        cityCode = null;
                    } else {
                        // The last character is dropped from the district, and from the city
                        // before lookup; for example, 海淀区 becomes 海淀.
                        cityName = district.substring(0, district.length() - 1);
                        cityCode = citycodeService.findCityCodeByTownAndCity(city.substring(0, city.length() - 1), cityName);
                    }
                    Utils.i("cityCode : " + cityCode);

                    if (!TextUtils.isEmpty(cityName)) {
                        myLocationText.setText(cityName);
                        isLocationed = true;
                    } else {
                        myLocationText.setText(R.string.fail_location);
                    }

                    // Each answer the listener handles stops the client, so a single callback ends
                    // the attempt.
                    mLocClient.stop();
                } else {
                    myLocationText.setText(R.string.fail_location);
                    mLocClient.stop();
                }
            }
        });

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        // "all" asks for the address fields (province, city, district) that the listener reads.
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(true);
        mLocClient.setLocOption(option);
        mLocClient.requestLocation();
        mLocClient.start();

    }

}
