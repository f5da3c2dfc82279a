/*
 * Parses the bundled city.plist asset into lookups of province, city and area names. getCityData
 * must run before the getters return anything useful. It walks a root array of province
 * dictionaries; each holds city dictionaries keyed "0", "1" and so on, and each city holds an
 * array of area strings. It fills the province array, a map from province to city names and a map
 * from city to area names.
 */
package com.velvatro.myapplication.utils;

import android.content.Context;

import com.velvatro.myapplication.utils.plist.PListXMLHandler;
import com.velvatro.myapplication.utils.plist.PListXMLParser;
import com.velvatro.myapplication.utils.plist.domain.Array;
import com.velvatro.myapplication.utils.plist.domain.Dict;
import com.velvatro.myapplication.utils.plist.domain.PList;
import com.velvatro.myapplication.utils.plist.domain.PListObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 国家地区信息表
 */
public class CityUtil {
    private Context context;

    public CityUtil(Context context) {
        this.context = context;

    }

    /**
     * 所有省
     */
    private String[] mProvinceDatas;
    /**
     * key - 省 value - 市s
     */
    private Map<String, String[]> mCitiesDataMap = new HashMap<String, String[]>();

    /**
     * key - 市 values - 区s
     */
    private Map<String, String[]> mAreaDataMap = new HashMap<String, String[]>();
    /**
     * 所有的城市
     */
    private String[] mCitiesDatas;

    /**
     * 所有的地区
     */
    private String[] mAreaDatas;

    public void getCityData()  {

        // The handler collects the parsed tree, which is read back through the parser after parse
        // returns.
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        // Parse and I/O failures are only printed, so the method goes on to read whatever plist
        // the handler holds.
        try {
            parser.parse(context.getAssets().open("city.plist"));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PList actualPList = parser.getHandler().getPlist();


        //省份
        Array provinces = (Array) actualPList.getRootElement();

        // One slot for each entry in the root array, filled by index t.
        mProvinceDatas = new String[provinces.size()];
        for (int t = 0; t < provinces.size(); t++) {
            Dict provinceDict = (Dict) provinces.get(t);
            Map<String, PListObject> map = provinceDict.getConfigMap();

            for (int i = 0; i < map.keySet().size(); i++) {

                // A fresh iterator on each pass means the first key of the province dict is taken
                // as the province name.
                Iterator<String> it = map.keySet().iterator();
                String province = it.next();
                System.out.println("省份为:" + province);

                mProvinceDatas[t] = province;
                //城市
                Dict cities = (Dict) map.get(province);
                Map<String, PListObject> cityMap = cities.getConfigMap();
                // A new city array is made for each province, sized to the number of keys in its
                // city dict.
                mCitiesDatas = new String[cityMap.keySet().size()];
                for (int j = 0; j < cityMap.keySet().size(); j++) {
                    // Each city is looked up by its position as a string key, so with three cities
                    // the keys read are "0", "1" and "2".
                    Dict city = (Dict) cityMap.get(j + "");
                    Iterator<String> cityIt = city.getConfigMap().keySet().iterator();
                    String cityName = cityIt.next();
                    System.out.println("城市为:" + cityName);

                    mCitiesDatas[j] = cityName;
                    //地区
                    Array area = city.getConfigurationArray(cityName);
                    mAreaDatas = new String[area.size()];
                    for (int k = 0; k < area.size(); k++) {
                        com.velvatro.myapplication.utils.plist.domain.String areaItem = (com.velvatro.myapplication.utils.plist.domain.String) area.get(k);
                        System.out.println("地区为:" + areaItem.getValue());
                        mAreaDatas[k] = areaItem.getValue();
                    }
                    // Keyed by city name only, so a name that repeats under another province
                    // replaces the earlier area list.
                    mAreaDataMap.put(cityName, mAreaDatas);

                }
                mCitiesDataMap.put(province, mCitiesDatas);


            }
        }
        setmProvinceDatas(mProvinceDatas);
        setmCitiesDataMap(mCitiesDataMap);
        setmAreaDataMap(mAreaDataMap);
    }


    public String[] getmProvinceDatas() {
        return mProvinceDatas;
    }

    public void setmProvinceDatas(String[] mProvinceDatas) {
        this.mProvinceDatas = mProvinceDatas;
    }

    /**
     * Returns the live map, so a caller's changes show up in this instance.
     */
    public Map<String, String[]> getmCitiesDataMap() {
        return mCitiesDataMap;
    }

    public void setmCitiesDataMap(Map<String, String[]> mCitiesDataMap) {
        this.mCitiesDataMap = mCitiesDataMap;
    }

    public Map<String, String[]> getmAreaDataMap() {
        return mAreaDataMap;
    }

    public void setmAreaDataMap(Map<String, String[]> mAreaDataMap) {
        this.mAreaDataMap = mAreaDataMap;
    }
}
