/*
 * Keeps a map from chat id to customer-service profile. The map is loaded from ChatUserInfoStorage
 * when the singleton is built and written back in full after every update. getServiceInfo answers
 * from that map, also trying the id with a "2" added to or removed from its middle segment.
 * Otherwise it asks the server through IMSdkManager's network listener, using the id's first
 * segment. A reply with status "200" is cached under its own ImUserId before reaching the
 * callback; any other reply or an error hands the callback a placeholder profile that carries only
 * a nickname.
 */
package com.privonia.nativ.gmimchat.chat.ChatInfoManager;

import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.utils.ChatUserInfoStorage;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class IMServiceInfoManager
{
    /**
     * Created lazily by getmInstance with double-checked locking; volatile so other threads see
     * the fully built instance.
     */
    private static volatile IMServiceInfoManager mInstance = null;

    private Map<String, GmServiceInfo> imServiceMap;

    public IMServiceInfoManager()
    {
        imServiceMap = new HashMap<>();
        // The freshly created map is always empty here, so the stored map from ChatUserInfoStorage
        // always replaces it.
        if (imServiceMap.size() == 0){
            imServiceMap = ChatUserInfoStorage.getInstance().getIMServiceBean();
        }
    }

    public static IMServiceInfoManager getmInstance() {
        if (mInstance == null) {
            synchronized (IMStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new IMServiceInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every call persists the whole map, so a second put for the same id overwrites the entry both
     * in memory and in storage.
     */
    public void updateServiceInfo(String gid, GmServiceInfo serviceInfo){
        imServiceMap.put(gid, serviceInfo);
        ChatUserInfoStorage.getInstance().saveImServiceInfo(imServiceMap);
    }

    /**
     * On a cache hit the callback runs synchronously; on a miss it runs later from the network
     * reply. Lookup errors count as a miss. On a miss the id is cut at its first underscore, e.g.
     * "shop_agent_7" is queried as "shop".
     */
    public void getServiceInfo(String gid, ServiceInfoCallBack callBack){
        GmServiceInfo gmServiceInfo;
        try{
            gmServiceInfo = getGmServiceInfoFormGid(gid);
        }catch (Exception e){
            gmServiceInfo = null;
        }
        if (gmServiceInfo != null){
            callBack.onServiceInfo(gmServiceInfo);
        } else {
            getGmServiceInfo(gid.split("_")[0], callBack);
        }
    }

    /**
     * Tries up to three keys. For "a_b_c": "a_b_c", then "a_b2_c". For "a_b2_c": "a_b2_c",
     * "a_b22_c", then "a_b_c". With fewer than three underscore parts, each variant step throws,
     * which is caught and logged, and the exact-lookup result is returned.
     */
    private GmServiceInfo getGmServiceInfoFormGid(String gid){
        GmServiceInfo serviceInfo = imServiceMap.get(gid);
        if (serviceInfo != null){
            return serviceInfo;
        } else {
            String temp = gid;
            try {
                String[] array = temp.split("_");
                temp = array[0] + "_" + array[1] + "2_" + array[2];
                serviceInfo = imServiceMap.get(temp);
                if (serviceInfo != null){
                    return serviceInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Without the trailing "2" on the middle part, if the original id has one
                String[] array = gid.split("_");
                if (array[1].endsWith("2")){
                    temp = array[0] + "_" + array[1].substring(0, array[1].length()-1) + "_" + array[2];
                }
                // If the middle part does not end in "2", temp still holds the key from the
                // previous step (or gid if that step threw), so this lookup repeats it.
                serviceInfo = imServiceMap.get(temp);
                if (serviceInfo != null){
                    return serviceInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceInfo;
    }

    /**
     * With no network listener registered, nothing is requested and the callback is never called.
     */
    private void getGmServiceInfo(String orgi, ServiceInfoCallBack callBack){
        Map<String, Object> map= new HashMap<>();
        map.put("userid", ImConfigStorage.getInstance().getGmUserId());
        map.put("entry", "composite");
        map.put("orgi", orgi);
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(map, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onSuccess(ImsessiionidBean entity) {
                    GmServiceInfo gmServiceInfo;
                    // Only status "200" yields a real profile. Its cache key comes from the reply,
                    // not from the gid that missed.
                    if (entity.getStatus().equals("200")){
                        gmServiceInfo = new GmServiceInfo(entity.getData());
                        updateServiceInfo(gmServiceInfo.getImUserId(), gmServiceInfo);
                    } else {
                        gmServiceInfo = new GmServiceInfo();
                        gmServiceInfo.setNickname("客服");
                    }

                    callBack.onServiceInfo(gmServiceInfo);

                }
                @Override
                public void onError(String message) {
                    GmServiceInfo gmServiceInfo = new GmServiceInfo();
                    gmServiceInfo.setNickname("客服");
                    callBack.onServiceInfo(gmServiceInfo);
                }
            });
        }
    }

    public interface ServiceInfoCallBack{
        void onServiceInfo(GmServiceInfo gmServiceInfo);
    }

}
