/*
 * Keeps one shared set of four home-tab fragments, each bound to a fixed HistoryModel that names a
 * page by protocol, host, optional fragment and query. The first getInstance call builds the
 * models, asks XWebViewPool to prepare one tab web view per model, and creates one XEngineFragment
 * per model with its list index. Callers then fetch fragments by index. After destroy empties the
 * list, getFragmentByIndex rebuilds the missing ones on demand from the same models.
 */
package com.galrodor.app.c.view.fragment;

import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineFragment;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTabManager {

    /**
     * Created lazily on the first getInstance call and never reset by the code shown; destroy
     * clears fragments but keeps this instance and its models.
     */
    private static HomeTabManager INSTANCE;

    private List<HistoryModel> modelList;

    private List<XEngineFragment> fragments = new ArrayList<>();

    private HomeTabManager() {
        initModel();

        fragments.clear();
        // The pool is sized from the model count, so four here, before any fragment is created.
        XWebViewPool.sharedInstance().initTabWebView(modelList.size());
        for (int index = 0; index < modelList.size(); index++) {
            // The index given to each fragment equals its position in the list, and
            // getFragmentByIndex relies on that match.
            XEngineFragment fragment = XEngineFragment.newInstance(index, modelList.get(index));
            fragments.add(fragment);
        }
    }

    public static HomeTabManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HomeTabManager();
        }

        return INSTANCE;
    }

    public void init() {
    }

    private void initModel() {
        modelList = new ArrayList<>();
        HistoryModel tab1 = new HistoryModel();
        tab1.protocol = "file:";
        tab1.host = "com.gm.microapp.home";

        HistoryModel tab2 = new HistoryModel();
        tab2.protocol = "file:";
        tab2.host = "com.gm.microapp.mall";
        tab2.fragment = "/community";
        HashMap<String, String> query = new HashMap<>();
        query.put("from", "tab");
        tab2.query = query;

        HistoryModel tab3 = new HistoryModel();
        // tab3 keeps every field at its default, yet still takes slot 2, so tab5 stays at index 3.
        HistoryModel tab5 = new HistoryModel();
        tab5.protocol = "file:";
        tab5.host = "com.gm.microapp.mine";

        modelList.add(tab1);
        modelList.add(tab2);
        modelList.add(tab3);
        modelList.add(tab5);
    }

    public XEngineFragment getFragmentByIndex(int index) {
        // A list too short for the index is refilled first; for example, after destroy,
        // getFragmentByIndex(2) rebuilds all four fragments and then returns the one created with
        // index 2.
        if (fragments.size() <= index) {
            checkFragments();
        }

        return fragments.get(index);
    }

    /**
     * Appends fragments only from the current size up to index 3, so existing entries are kept and
     * positions stay equal to indices; with four entries nothing is added, so an index of 4 or
     * more still makes fragments.get throw IndexOutOfBoundsException.
     */
    private void checkFragments() {
        switch (fragments.size()) {
            case 0:
                fragments.add(XEngineFragment.newInstance(0, modelList.get(0)));
                fragments.add(XEngineFragment.newInstance(1, modelList.get(1)));
                fragments.add(XEngineFragment.newInstance(2, modelList.get(2)));
                fragments.add(XEngineFragment.newInstance(3, modelList.get(3)));
                break;
            case 1:
                fragments.add(XEngineFragment.newInstance(1, modelList.get(1)));
                fragments.add(XEngineFragment.newInstance(2, modelList.get(2)));
                fragments.add(XEngineFragment.newInstance(3, modelList.get(3)));
                break;
            case 2:
                fragments.add(XEngineFragment.newInstance(2, modelList.get(2)));
                fragments.add(XEngineFragment.newInstance(3, modelList.get(3)));
                break;
            case 3:
                fragments.add(XEngineFragment.newInstance(3, modelList.get(3)));
                break;
            default:
                break;
        }
    }

    /**
     * Only empties the list; the next getFragmentByIndex call creates new fragment instances
     * rather than reusing the old ones.
     */
    public void destroy() {
        if (fragments != null) {
            fragments.clear();
        }
    }
}
