/*
 * Holds a key/value configuration read from a file. The file content is taken through lm.a, passed
 * through lj.b and split into key=value lines. pack goes the other way, joining the entries with
 * newlines and passing the text through lj.a. merge folds another instance into this one, and the
 * getters read versionCode, versionName and allPatch with a caller-given default.
 */
package com.zallarix.pushservice.sdk.shared.data;

import android.text.TextUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.lj;
import unnamed.lm;

public class HotPatchConfigInfo {

    /**
     * Keys and values are stored trimmed. The table is created before any reading, so it is empty
     * rather than null whenever the constructor stops early.
     */
    private Hashtable<String, String> m_hashs = null;

    /**
     * 构造函数
     * @param file 配置文件
     **/
    public HotPatchConfigInfo(File file){
        m_hashs = new Hashtable<String, String>();
        // 判断配置文件是否存在
        if(file.exists())
        {
            String readData = lm.a(file);
            if(!TextUtils.isEmpty(readData))
            {
                try {
                    // 先解码内容
                    readData = lj.b(readData.trim());
                } catch (Exception ex) {
                    // A failure in lj.b leaves the table empty and is not passed on to the caller.
                    return;
                }
                // 判断读取到的信息是否为空
                if(!TextUtils.isEmpty(readData))
                {
                    // 分割配置项
                    String[] split = readData.split("\n");
                    if(split != null && split.length != 0)
                    {
                        // 遍历所有配置项
                        for (String item : split) {
                            // 判断配置项是否包含等号且不为最后一个
                            int splitIndex = item.indexOf("=");
                            // Skipped lines: no '=' (index -1), an empty key such as "=b" (index
                            // 0), or nothing after the '=' such as "a=". A later line with the
                            // same key replaces an earlier one.
                            if(splitIndex <= 0 || splitIndex == item.length() - 1) continue;
                            // 获取键值对
                            String key = item.substring(0,splitIndex).trim();
                            // Only the first '=' splits, so "a=b=c" gives key a and value "b=c".
                            String val = item.substring(splitIndex + 1).trim();
                            // 存入容器
                            m_hashs.put(key,val);
                        }
                    }
                }
            }
        }

    }

    /**
     * 使用新的补丁信息合并原有的
     * @param oHPConfigInfo 新的补丁信息
     **/
    public void merge(HotPatchConfigInfo oHPConfigInfo){
        // 遍历需要合并的信息
        for (Map.Entry<String, String> item : oHPConfigInfo.m_hashs.entrySet()) {
            // 判断键是否存在，不存在就直接添加
            if(!m_hashs.containsKey(item.getKey()))
            {
                m_hashs.put(item.getKey(), item.getValue());
            }
            // 存在，判断是不是lib键，是，则合并
            else if(item.getKey().equals("lib")){
                // 合并
                List<String> libList1 = parseLibs(m_hashs.get(item.getKey()));
                // Only the lib key is combined when both sides have it, e.g. "x,y" and "y,z" give
                // "x,y,z". For every other shared key, this object's value is kept.
                List<String> libList2 = parseLibs(item.getValue());
                List<String> mergeList = mergeStrList(libList1, libList2);
                String mergeLibsStr = packLibs(mergeList);
                // 更新容器的值
                m_hashs.put(item.getKey(), mergeLibsStr);
            }
        }
    }

    /**
     * 打包HotPatchConfigInfo对象
     * @return 编码后的信息
     **/
    public String pack(){
        // 打包
        StringBuilder sb = new StringBuilder();
        // 使用键值对 + 换行方式打包key
        for (Map.Entry<String, String> item : m_hashs.entrySet()) {
            // Hashtable iteration order is not defined, so the packed lines can come out in a
            // different order than the file had.
            sb.append(item.getKey() + "=" + item.getValue() + "\n");
        }
        return lj.a(sb.toString().trim());
    }

    public int getVersionCode(int def){
        int value = def;
        // 获取字段
        String key = "versionCode";
        if(m_hashs.containsKey(key))
        {
            try {
                // Text that is not a plain integer, such as "1.2", throws NumberFormatException
                // and the default is returned.
                value = Integer.valueOf(m_hashs.get(key));
            } catch (Exception ex) {
            }
        }

        return value;
    }

    public String getVersionName(String def){
        String value = def;
        // 获取字段
        String key = "versionName";
        if(m_hashs.containsKey(key))
        {
            try {
                value = m_hashs.get(key);
            } catch (Exception ex) {
            }
        }

        return value;
    }

    /**
     * 是否是全量更新包
     * @param def 默认值
     * @return 结果
     **/
    public boolean isAllPatch(boolean def){
        boolean value = def;
        // 获取字段
        String key = "allPatch";
        if(m_hashs.containsKey(key))
        {
            try {
                // parseBoolean does not throw. "true" in any case gives true, and any other stored
                // text, e.g. "yes", gives false rather than the default.
                value = Boolean.parseBoolean(m_hashs.get(key));
            } catch (Exception ex) {
            }
        }

        return value;
    }

    private static List<String> parseLibs(String data) {
        List<String> libNames = new LinkedList<String>();

        if(!TextUtils.isEmpty(data)) {
            // String.split drops trailing empty entries, so "a,b," gives [a, b], while "a,,b"
            // keeps an empty middle entry.
            String[] split = data.split(",");
            if(split != null && split.length != 0) {
                for (String item : split) {
                    libNames.add(item.trim());
                }
            }
        }

        return libNames;
    }

    private static String packLibs(List<String> list) {
        String res = "";

        if(list != null && list.size() != 0) {
            String lib = "";

            for (String item : list) {
                lib = lib + "," + item.trim();
            }

            // Each item is written after a comma, so substring(1) removes the leading one: [x, y]
            // builds ",x,y" and returns "x,y".
            res = lib.substring(1);
        }

        return res;
    }

    private static List<String> mergeStrList(List<String> list1, List<String> list2) {
        List<String> res = new LinkedList<String>(list1);

        for (String item2 : list2) {
            // Keeps list1 in order, including any repeats it already has, and appends only list2
            // items not yet present.
            if(!res.contains(item2)) res.add(item2);
        }

        return res;
    }
}
