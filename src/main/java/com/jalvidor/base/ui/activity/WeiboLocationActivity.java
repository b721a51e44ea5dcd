/*
 * Lets the user pick a place and hands it back to the caller through the activity result. On open
 * it asks LocationManager for the device position, and a keyword search asks it for matching
 * points of interest. Both answers arrive in onLocationFound, which rebuilds the items list shown
 * by the adapter. searchMode records which kind of request is in flight, and the static
 * searchResultSelected flag, set when a pick is made in search mode, outlives the activity so the
 * next launch re-lists the place it was given. A tapped row ends the activity with its title,
 * subtitle and coordinates.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.common.location.LocationCallback;
import com.jalvidor.base.common.location.LocationManager;
import com.jalvidor.base.common.location.LocationResult;
import com.jalvidor.base.common.location.PoiItem;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.bk.R;
import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.List;

public class WeiboLocationActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, LocationCallback {
    private XListView listView;
    private LocationAdapter adapter;

    private List<PoiItem> items = new ArrayList<>();
    private LocationManager locationManager = LocationManager.getInstance();
    private String placeTitle,placeSubTitle,lng,lat;

    /**
     * 0 while locating the device, 1 while searching a keyword; onLocationFound and onItemClick
     * branch on it.
     */
    private int searchMode = 0;
    private String keyword;
    /**
     * Static, so the value is shared by every instance in the process and carries over from one
     * visit to the next.
     */
    private static boolean searchResultSelected = false;

    TextView searchButton;
    EditText searchEdit;

    /**
     * These extra keys match the ones onItemClick puts in its result, so a returned result can be
     * passed straight back in.
     */
    public static void start(Activity activity, int requestCode, String title, String lng, String lat,String placeSubTitle){
        Intent intent = new Intent(activity, WeiboLocationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        intent.putExtra("sub_title", placeSubTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_location);
        setTitle(R.string.show_location);

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullEnable(false);

        adapter = new LocationAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        initSearchViews();
        // Locating starts right away, so the list first fills with places around the device.
        requestLocation();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        placeTitle = intent.getStringExtra("title");
        lng = intent.getStringExtra("lng");
        lat = intent.getStringExtra("lat");
        placeSubTitle = intent.getStringExtra("sub_title");
        // A title returned by this screen has the form "city,place", so only the part after the
        // first comma is kept: "CityA,Cafe" becomes "Cafe" and "A,B,C" becomes "B". A title with
        // no comma stays whole.
        if(placeTitle!=null){
            String[] place = placeTitle.split(",");
            if(place.length>=2){
                placeTitle = place[1];
            }
        }
    }

    private void initSearchViews() {
        final ImageView cleanView = (ImageView) findViewById(R.id.iv_search_clean);
        cleanView.setVisibility(View.GONE);
        searchButton = (TextView)findViewById(R.id.btn_search);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                // The keyboard's search action searches the trimmed text; empty text falls back to
                // locating the device, as search() does.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeInputMethod(v);
                    String cityname = v.getText().toString().trim();
                    search(cityname);
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches on key-down only when the trimmed text equals the tag the text
                // watcher stored, so text with leading or trailing spaces never matches. Any key event
                // that does not search clears the tag.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == EditorInfo.IME_ACTION_SEARCH) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String savedText = v.getTag() != null ? v.getTag().toString() : "none";//tag中可以获得内容
                    String cityname = searchEdit.getText().toString().trim();//获得需要查询的信息
                    if (cityname.equals(savedText)) {
                        closeInputMethod(v);//收键盘
                        search(cityname);
                        int position = searchEdit.length();
                        Editable editable = searchEdit.getText();
                        Selection.setSelection(editable, position);//设置到末尾
                        return true;
                    }
                }
                v.setTag(null);
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.setVisibility(View.VISIBLE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon but leaves the stored tag as it was.
                if (TextUtils.isEmpty(s)) {
                    cleanView.setVisibility(View.GONE);
                } else {
                    cleanView.setVisibility(View.VISIBLE);
                    searchEdit.setTag(s.toString());//将要查询的内容加入TAG，用于判断回车时是否重复
                    searchButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides the clear icon again.
                searchEdit.setText("");
                searchButton.setVisibility(View.VISIBLE);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = searchEdit.getText().toString().trim();
                search(address);
            }
        });
    }

    final void hideSearchButton(){
        searchButton.setVisibility(View.GONE);
        closeInputMethod(titlebarView);
    }

    private void requestLocation() {
        showProgress(getString(R.string.location_doing));
        // Resetting the mode and keyword makes the next onLocationFound treat the answer as a
        // plain location, with no "not found" row.
        searchMode = 0;
        keyword = "";
        locationManager.locate(this);
    }

    final void search(String keyword) {
        searchMode = 1;
        this.keyword = keyword;
        // An empty or null keyword does not search but restarts locating, which sets searchMode
        // back to 0.
        if(!TextUtils.isEmpty(keyword)){
            showProgress(getString(R.string.search_doing));
            locationManager.searchPoi(keyword, this);
        }else {
            requestLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location requests stop whenever the screen leaves the foreground.
        locationManager.stop();
    }

    @Override
    protected void onDestroy() {
        // The shared manager from getInstance() is released before the base class tears down.
        locationManager.release();
        super.onDestroy();
    }

    @Override
    public void onLocationFound(LocationResult location, List<PoiItem> poiList) {
        dismissProgress();
        // In locate mode the device's city goes first with the city name as its title, so picking
        // that row returns the plain city name.
        if(searchMode == 0){
            PoiItem myLocation = new PoiItem();
            myLocation.setCity(location.getCity());
            myLocation.setLongitude(location.getLongitude());
            myLocation.setLatitude(location.getLatitude());
            myLocation.setTitle(location.getCity());
            poiList.add(0, myLocation);
        }
        // Re-adds the place passed in at index 1, or first when nothing else is listed. This
        // happens only when it came from an earlier search pick, differs from the located city and
        // is not already listed by title.
        if(searchResultSelected && !TextUtils.isEmpty(placeTitle) && !placeTitle.equals(location.getCity())){
            boolean notExist = true;
            for(PoiItem item : poiList){
                if(placeTitle.equals(item.getTitle())){
                    notExist = false;
                    break;
                }
            }
            if(notExist){
                PoiItem postPlace = new PoiItem();
                postPlace.setCity(location.getCity());
                // Coordinates passed in win; empty ones fall back to the located position.
                if(TextUtils.isEmpty(lng)){
                    postPlace.setLongitude(location.getLongitude());
                }else{
                    postPlace.setLongitude(Double.parseDouble(lng));
                }
                if(TextUtils.isEmpty(lat)) {
                    postPlace.setLatitude(location.getLatitude());
                }else{
                    postPlace.setLatitude(Double.parseDouble(lat));
                }
                if(!TextUtils.isEmpty(placeSubTitle)&&!placeSubTitle.startsWith(getString(R.string.create_new_position))){//添加位置信息清楚"创建位置"这样的标志位
                    postPlace.setSubTitle(placeSubTitle);
                }
                postPlace.setTitle(placeTitle);
                poiList.add(Math.min(1, poiList.size()), postPlace);
            }
        }
        // In search mode a final row offers to create a place named by the keyword, and
        // onItemClick recognizes it by its being last. Its subtitle starts with the
        // create_new_position text, which is why a subtitle passed in with that prefix is dropped
        // above.
        if(searchMode == 1){
            PoiItem noFind = new PoiItem();
            noFind.setCity(location.getCity());
            noFind.setLongitude(location.getLongitude());
            noFind.setLatitude(location.getLatitude());
            noFind.setTitle(getString(R.string.no_find_position));
            noFind.setSubTitle(getString(R.string.create_new_position) + keyword);
            poiList.add(noFind);
        }
        // The contents are replaced in place because the adapter was built on this same list
        // object in onCreate.
        items.clear();
        items.addAll(poiList);

        this.adapter.setSelectedTitle(placeTitle);
    }

    @Override
    public void onLocationError() {
        // On error only the progress dialog closes; the list keeps its previous rows.
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // A tap on the header row gives index -1; the exception is caught and logged, and the
            // activity stays open.
            PoiItem item = items.get(position - 1); //Click item include ListHeader View OR ListFooter View
            String title = item.getTitle();
            String subTitle = item.getSubTitle();
            String lng = String.valueOf(item.getLongitude());
            String lat = String.valueOf(item.getLatitude());
            String city = item.getCity();

            // The flag ends up true only when the pick came from search results, so the next
            // launch knows the returned place may need re-adding to the list.
            searchResultSelected = false;
            if (searchMode == 1) {
                searchResultSelected = true;
                // The last row in search mode is the create-new entry appended in onLocationFound,
                // so its title becomes the keyword itself. With 5 rows, tapping position 5 gives
                // index 4, which equals size - 1.
                boolean newPoiClick = (position - 1) == (items.size() - 1);
                //搜索时选中最后一项（创建新位置），则使用搜索关键字作为地点
                if (newPoiClick) {
                    title = keyword;
                }
            }
            // The city is prefixed unless it equals the title: city "CityA" and title "Cafe" give
            // "CityA,Cafe", while the located-city row keeps "CityA". onResolveIntent undoes this
            // split on the next launch.
            if(!TextUtils.isEmpty(city) && !city.equals(title)){
                title = city + "," + title;
            }
            Intent data = new Intent();
            data.putExtra("title", title);
            data.putExtra("sub_title", subTitle);
            data.putExtra("lng", lng);
            data.putExtra("lat", lat);
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            FLog.e("MomentLocationActivity.ListView.onItemClick", e, null);
        }
    }

}
