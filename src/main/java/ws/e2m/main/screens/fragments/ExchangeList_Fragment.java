/*
 * Shows a fixed menu of six exchange entries and opens the matching screen for the tapped one. The
 * map and exhibitor entries start a fragment directly. The four middle entries call getResCount
 * with a resource name, which collects the resources linked to that name and either opens the
 * single one as a PDF through showPDF or lists several in ResourceList_Fragment. On tablets,
 * screens open in the details pane through startTabletDetailsFragment; on phones they open through
 * startFragment with this fragment as origin. showPDF opens a cached file in PDFViewActivity, or
 * downloads it first and calls itself again.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ExchangeListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings("deprecation")
public class ExchangeList_Fragment extends Fragment implements View.OnClickListener ,ChangeBrand{
    Activity m_activity;
    private View v;
    private TextView tv_taplink;
    private TextView tv_webview;
    private LayoutInflater li;
    private ListView lv_exchange_list;
    /**
     * Menu labels in display order. The click switch maps each position to an action, so
     * reordering the labels means moving the switch cases too.
     */
    private ArrayList<String> exchange_list;
    DataBaseHandler dbHandler;
    private ImageView homebtn;
    public String eventID="";
    private ArrayList<LayoutChild> layout_list;
    /**
     * Reused between getResCount calls: it is allocated on first use and cleared afterwards, so it
     * only holds the results of the latest lookup.
     */
    private ArrayList<Resource> resrc_list;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            m_activity = (Activity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ((MainHome_Activity)m_activity).adjustFontScale(((MainHome_Activity)m_activity).getResources().getConfiguration());
        View view =  inflater.inflate(
                R.layout.exchange_list_screen, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
        homebtn=(ImageView)view.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        dbHandler=DataBaseHandler.getInstance(m_activity);
        eventID=((MainHome_Activity)m_activity).util.currentevents.eventID;
        // On tablets the header bar is hidden.
        if(((MainHome_Activity)m_activity).util.isTablet)
        {
            RelativeLayout rl_header=(RelativeLayout)view.findViewById(R.id.include_header);
            rl_header.setVisibility(View.GONE);
        }
        lv_exchange_list=(ListView)view.findViewById(R.id.lv_exchange_list);
        li = LayoutInflater.from(m_activity);
        // The footer layout is inflated without a parent and its two text views are looked up; the
        // footer is not added to the list here.
        v = li.inflate(R.layout.footer, null);
        tv_taplink=(TextView)v.findViewById(R.id.tv_taplink);
        tv_webview=(TextView)v.findViewById(R.id.tv_webview);
        init();
        branding(view);
        return view;
    }

    private void init() {
        String[] exchange_fixed_list={
                getResources().getString(R.string.exchange_map),
                getResources().getString(R.string.exchange_xstage),
                getResources().getString(R.string.exchange_showcase),
                getResources().getString(R.string.exchange_experience),
                getResources().getString(R.string.exchange_tecttestdrive),
                getResources().getString(R.string.exchange_exhibitors)
        };
        exchange_list=new ArrayList<String>();
        for (int i = 0; i < exchange_fixed_list.length; i++) {
            exchange_list.add(exchange_fixed_list[i]);
        }
        lv_exchange_list.setAdapter(new ExchangeListAdapter(m_activity,R.layout.row_exchange_list,exchange_list));
        lv_exchange_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Positions 0 to 5 match the labels in exchange_fixed_list in order; any other
                // position matches no case and does nothing.
                if (position > -1)
                {
                    String temp=(String)lv_exchange_list.getAdapter().getItem(position);
                    if(temp !=null)
                    {
                        switch (position) {
                            case 0:
                                // On tablets the whole back stack is popped before the map opens
                                // in the details pane.
                                if (((MainHome_Activity)m_activity).util.isTablet)
                                {
                                    ((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    Fragment dailogue_fragment = new ExchangeMap_Fragment();
                                    ((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, dailogue_fragment, "ExchangeMap_Fragment", true,true);
                                }
                                else{
                                    Fragment dailogue_fragment = new ExchangeMap_Fragment();
                                    ((MainHome_Activity)m_activity).util.startFragment(ExchangeList_Fragment.this, dailogue_fragment,"ExchangeMap_Fragment");
                                }
                                break;
                            case 1:
                                // Cases 1 to 4 pass fixed English resource names for the database
                                // lookup, not the translated labels.
                                getResCount("X-Stage");
                                break;
                            case 2:
                                getResCount("Showcase");
                                break;
                            case 3:
                                getResCount("Experiences");
                                break;
                            case 4:
                                getResCount("Tech Test Drive");
                                break;
                            case 5:
                                // ISEXHIBITOR true is passed to the interest fragment. On tablets
                                // this branch opens the details pane without popping the back
                                // stack first.
                                Bundle args = new Bundle();
                                args.putBoolean("ISEXHIBITOR", true);
                                Fragment dailogue_fragment = new Me_Interest_Exhibitor_Fragment();
                                dailogue_fragment.setArguments(args);
                                if (((MainHome_Activity)m_activity).util.isTablet)
                                    ((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, dailogue_fragment, "Me_Interest_Exhibitor_Fragment", true,true);
                                else
                                    ((MainHome_Activity)m_activity).util.startFragment(ExchangeList_Fragment.this, dailogue_fragment,"Me_Interest_Exhibitor_Fragment");
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_home:
                ((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }

    /**
     * Looks up layout children of type "12" named resourceName for the event, then fetches each
     * child's resource by its key, skipping children that have none. The count decides the route:
     * no resources shows a no-record toast, one opens as a PDF, and two or more open a list.
     */
    private void getResCount(String resourceName) {
        dbHandler.open();
        layout_list = dbHandler.getLayoutChild(eventID, "12", "",
                resourceName);
        if(resrc_list==null)
        {
            resrc_list=new ArrayList<Resource>();
        }
        else
            resrc_list.clear();

        // A null layout_list leaves resrc_list empty, which ends in the toast.
        if (layout_list != null) {
            for (LayoutChild child : layout_list) {
                Resource resource = dbHandler.getResource(eventID, "", "1",
                        "", "", false, child.key);
                if (resource != null) {
                    resrc_list.add(resource);
                }
            }
        }
        dbHandler.close();
        if (resrc_list != null && !resrc_list.isEmpty()) {
            System.out.println("resrc_list size: " + resrc_list.size());
            // For a single match, the resource is looked up again by its resourceTypeID in a
            // second open and close, and that result is what showPDF receives; nothing happens if
            // this lookup returns null.
            if (resrc_list.size() == 1) {
                dbHandler.open();
                Resource resrc = dbHandler.getResource(eventID, "", "", "", "", false, resrc_list.get(0).resourceTypeID);
                dbHandler.close();
                if (resrc != null) {
                    showPDF(resrc);
                }
            } else {
                // With several matches the list fragment gets RESOURCENAME so it can repeat the
                // query; on phones the bundle is handed to startFragment instead of setArguments.
                Bundle bnd = new Bundle();
                bnd.putString("RESOURCENAME", resourceName);
                if (((MainHome_Activity)m_activity).util.isTablet) {
                    ((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ResourceList_Fragment nl_frg = new ResourceList_Fragment();
                    nl_frg.setArguments(bnd);
                    ((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity,nl_frg, "ResourceList_Fragment", true, true);
                } else {
                    ((MainHome_Activity)m_activity).util.startFragment(ExchangeList_Fragment.this,new ResourceList_Fragment(), "ResourceList_Fragment", bnd);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.no_record, Toast.LENGTH_SHORT).show();
        }
    }

    private void showPDF(final Resource resrc) {
        System.out.println("resource id: " + resrc.toString());
        // The extension includes the dot and is taken from the last '.', so only URLs ending in
        // ".pdf" in any letter case are handled; all others do nothing.
        String extn = resrc.resourceURL.substring(resrc.resourceURL
                .lastIndexOf('.'));
        if (extn.equalsIgnoreCase(".pdf")) {
            try {
                // E.g. "files/guide.PDF" gives name "guide.PDF" and extndName "guide.PDF"; the
                // file is looked for in the cache directory, inside a folder named
                // eventID_resourceId.
                String name = resrc.resourceURL.substring(
                        resrc.resourceURL.lastIndexOf('/') + 1,
                        resrc.resourceURL.length());
                String extndName = name.substring(0, name.lastIndexOf('.'))
                        + extn;
                String assestCS = UtilClass.getInstance().getCSDirpath("",m_activity) +  resrc.eventID + "_" + resrc.resourceId + "/";
                System.out.println("assest: " + assestCS + extndName);
                File fileCheck = new File(assestCS + extndName);
                if (fileCheck.exists()) {
                    Bundle bnd = new Bundle();
                    bnd.putString("PDFNAME", resrc.resourceName);
                    // PDFViewActivity receives the folder and the file name separately, inside one
                    // bundle extra named "bnd".
                    bnd.putString("PDFPATH", assestCS);
                    bnd.putString("PDFURL", extndName);
                    Intent i = new Intent(m_activity, PDFViewActivity.class);
                    i.putExtra("bnd", bnd);
                    m_activity.startActivity(i);
                } else {
                    if (UtilClass.isNetworkAvailable(m_activity)) {
                        // Downloads the file and then calls showPDF again, which now checks for
                        // the file on disk; isAdded skips the retry if the fragment was removed in
                        // the meantime.
                        new ResourceDownloadTask(m_activity, resrc,new ProcessTask (){
                            @Override
                            public void completeTask() {
                                if(isAdded()){
                                    showPDF(resrc);
                                }
                            }
                        }).execute();
                    } else {
                        Toast.makeText(m_activity, "File does not exists",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // Any exception from building the path, starting the activity or starting the
                // download is only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void branding(View v) {
        // The header takes the event's top bar color, and the title text view's background takes
        // the font color.
        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        TextView tv=(TextView)v.findViewById(R.id.tv_title);
        tv.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager field to null through reflection after
            // detaching. If the field is missing or cannot be written, the error is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
