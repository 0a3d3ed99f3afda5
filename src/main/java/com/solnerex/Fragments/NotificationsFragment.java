/*
 * Loads the user's notifications from the server page by page into a RecyclerView, and lets the
 * user open a notification or accept or reject one. Server replies are parsed into
 * NotificationModel objects and appended to a single list that the fragment owns and hands to
 * NewNotificationAdapter, so every change is followed by notifyDataSetChanged. A scroll listener
 * asks for further pages. Card taps either open a URL or restart HomeActivity with a page id,
 * while Accept and Reject post a status and then record it on the model. The host must be an
 * AppCompatActivity that is a HomeActivity, and onAttach must have stored the context before the
 * view is built.
 */
package com.solnerex.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnerex.Activities.UrlRedirectionActivity;
import com.solnerex.Adapters.NewNotificationAdapter;
import com.solnerex.HomeActivity;
import com.solnerex.Listners.EndlessRecyclerViewScrollListener;
import com.solnerex.Listners.HomeActionListener;
import com.solnerex.Models.NotificationModel;
import com.solnerex.R;
import com.solnerex.Utils.AppPreferences;
import com.solnerex.Utils.AppUtils;
import com.solnerex.Utils.SpacesItemDecoration;
import com.solnerex.async.ServerConnector;
import com.solnerex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the paged list of notifications and lets the user accept or reject
 * notifications that need an action.
 */
public class NotificationsFragment extends Fragment {

    /**
     * Set in onAttach(Context), which runs before onCreateView, and used for the layout manager,
     * the adapter, intents and the HomeActivity cast.
     */
    private Context context;

    /**
     * Default constructor for NotificationsFragment
     **/
    public NotificationsFragment() {

    }

    private RecyclerView rv_notifications;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progress_bar;
    private TextView tv_noData;
    private EndlessRecyclerViewScrollListener listener;
    private NewNotificationAdapter adapter;
    /**
     * These values are sent to the server as action_status, and after a successful reply they are
     * stored on the model; the comparisons ignore case.
     */
    private final String ACCEPT_NOTI_STATUS = "accept";
    private final String REJECT_NOTI_STATUS = "reject";
    /**
     * The same instance is given to the adapter and is only cleared or appended to in place, never
     * reassigned, so the adapter always sees the current rows.
     */
    private ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();
    /**
     * Assigned only when the host activity implements HomeActionListener; otherwise it stays null.
     */
    private HomeActionListener homeActionListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActionListener) {
            homeActionListener = (HomeActionListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    private static String frgtitle = "";


    /**
     * The title is kept in a static field, not in the fragment arguments, so every instance reads
     * the title from the most recent newInstance call when restoreActionbar runs.
     */
    public static NotificationsFragment newInstance(String title) {
        frgtitle = title;
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        setUpView(view);
        return view;
    }

    /**
     * <h2>setUpView</h2>
     * <p>
     * This method used for set the data on the component
     * </p>
     */
    public void setUpView(View view) {
        restoreActionbar();
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_noData = view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(context);
        rv_notifications = view.findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
        adapter = new NewNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        // The click handler field is initialized when the fragment is constructed, so it already
        // exists here.
        adapter.setListner(listner);

        // Only when online does the list get reset, a scroll listener get attached and page 1 get
        // requested; offline, the list stays empty and no paging listener is added.
        if (AppUtils.isConnectingToInternet(getContext())) {
            // resetRecyclerState already attaches a listener, and setListener below replaces it,
            // so one listener remains.
            resetRecyclerState();
            setListener(mLayoutManager);
            getNotificationList(1);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }


    /**
     * <h2>setListener</h2>
     * This method is used for listen the scrolling of the list
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager) {

        // Removing the old listener keeps two listeners from both firing onLoadMore, which would
        // request each page twice.
        if (listener != null)
            rv_notifications.removeOnScrollListener(listener);

        // The page number that EndlessRecyclerViewScrollListener computes is passed straight to
        // getNotificationList.
        listener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    getNotificationList(page);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };

        rv_notifications.addOnScrollListener(listener);

        return listener;
    }


    /**
     * <h2>resetRecyclerState</h2>
     * <p>
     * This method is used for clearing the notification list and re-attaching the scroll listener
     * </p>
     */
    private void resetRecyclerState() {
        // The list is cleared in place so the adapter, which holds the same instance, shows no
        // rows.
        if (notificationModelArrayList != null)
            notificationModelArrayList.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        // A fresh listener replaces the old one, so any paging state the old one held does not
        // carry over.
        setListener(mLayoutManager);
    }

    /**
     * Posts a form-encoded request for one page to GetNotificationsList and appends the parsed
     * messages to the shared list.
     */
    private void getNotificationList(int page_number) {

        progress_bar.setVisibility(View.VISIBLE);
        String posData = "";

        // If encoding throws, posData stays empty and the request is still sent with that empty
        // body.
        try {
            String userId = URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8");
            String agent_id = URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
            String pageNumber = URLEncoder.encode("" + page_number, "UTF-8");
            // For example, user id 42 and page 3 produce "user_id=42&" + agent key + "=" + agent
            // id + "&page_number=3".
            posData = "user_id=" + userId + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + agent_id
                    + "&page_number=" + pageNumber;

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(posData);
        serverConnector.setDataDowmloadListner(result -> {
            try {
                progress_bar.setVisibility(View.GONE);
                L.e(result);
                JSONObject jmainObject = new JSONObject(result);

                // A missing or non-numeric Code throws, and the outer catch ends the callback
                // without adding any rows.
                int serverCode = jmainObject.getInt("Code");

                if (serverCode == 200) {

                    // Each element of Payload.messages becomes one model, and a key that is absent
                    // leaves that field at the model's default.
                    JSONObject jObject = jmainObject.getJSONObject("Payload");

                    JSONArray jProcessorsArray = jObject.getJSONArray("messages");

                    int length = jProcessorsArray.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject jProcessor = jProcessorsArray.getJSONObject(i);
                        NotificationModel notificationModel = new NotificationModel();

                        if (jProcessor.has("id")) {
                            notificationModel.setId(jProcessor.getString("id"));
                        }
                        if (jProcessor.has("notification_category")) {
                            // checkNullString maps the text "null", which org.json returns for a
                            // JSON null, to an empty string.
                            notificationModel.setNotification_category(checkNullString(jProcessor.getString("notification_category")));
                        }
                        if (jProcessor.has("title")) {
                            notificationModel.setTitle(checkNullString(jProcessor.getString("title")));
                        }
                        // This field has its own try block, so a non-integer page id only skips
                        // that field and does not abort the rest of the page.
                        try {
                            if (jProcessor.has("aap_redirect_page_id")) {
                                notificationModel.setAap_redirect_page_id(jProcessor.getInt("aap_redirect_page_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jProcessor.has("message")) {
                            notificationModel.setMessage(checkNullString(jProcessor.getString("message")));
                        }
                        if (jProcessor.has("address")) {
                            notificationModel.setAddress(checkNullString(jProcessor.getString("address")));
                        }
                        if (jProcessor.has("image_url")) {
                            notificationModel.setImage_url(checkNullString(jProcessor.getString("image_url")));
                        }
                        if (jProcessor.has("sender_id")) {
                            notificationModel.setSender_id(checkNullString(jProcessor.getString("sender_id")));
                        }
                        if (jProcessor.has("sender_type")) {
                            notificationModel.setSender_type(checkNullString(jProcessor.getString("sender_type")));
                        }
                        if (jProcessor.has("event_id")) {
                            notificationModel.setEvent_id(checkNullString(jProcessor.getString("event_id")));
                        }

                        if (jProcessor.has("unica_redirection_url")) {
                            notificationModel.setUnica_redirection_url(checkNullString(jProcessor.getString("unica_redirection_url")));
                        }


                        if (jProcessor.has("isUnread")) {
                            notificationModel.setIsUnread(checkNullString(jProcessor.getString("isUnread")));
                        }
                        if (jProcessor.has("need_action")) {
                            // Only "1" sets need_action to true; "0", "" or "null" set it to
                            // false.
                            if (checkNullString(jProcessor.getString("need_action")).equalsIgnoreCase("1")) {
                                notificationModel.setNeed_action(true);
                            } else {
                                notificationModel.setNeed_action(false);
                            }
                        }
                        // When actionStatus is absent it becomes "", so readers of the model get a
                        // non-null status.
                        if (jProcessor.has("actionStatus")) {
                            notificationModel.setActionStatus(checkNullString(jProcessor.getString("actionStatus")));
                        } else {
                            notificationModel.setActionStatus("");
                        }

                        // Rows are appended, not replaced, so successive pages accumulate in load
                        // order.
                        notificationModelArrayList.add(notificationModel);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String message = jmainObject.getString("Message");
                    // The server message is toasted only for the first page, so a failing later
                    // page stays silent.
                    if (page_number <= 1) {
                        AppUtils.toast(getActivity(), message);
                    }
                }
            } catch (Exception e) {
                // A parse error partway through the loop keeps the rows already added, but the
                // adapter is not notified of them here.
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.GetNotificationsList);
    }


    /**
     * Posts an accept or reject status for one notification to UpdateNotificationWithId and, on
     * success, writes that status onto the model.
     */
    private void acceptRejectNotification(NotificationModel notificationModel, String status_action, TextView tv_action) {
        progress_bar.setVisibility(View.VISIBLE);
        String posData = "";

        try {
            String userId = URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            String notification_id = URLEncoder.encode(notificationModel.getId(), "UTF-8");
            String agent_id = URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
            String action_status = URLEncoder.encode(status_action, "UTF-8");
            // This request names the user field userid, not user_id as the list request does.
            posData = "userid=" + userId + "&notification_id=" + notification_id + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + agent_id + "&action_status=" + action_status;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(posData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jmainObject = new JSONObject(result);

                    int serverCode = jmainObject.getInt("Code");

                    if (serverCode == 200) {

                        // The model is updated only when the status matches one of the two
                        // constants; any other value leaves it unchanged.
                        if (status_action.equalsIgnoreCase(ACCEPT_NOTI_STATUS)) {
                            notificationModel.setActionStatus(ACCEPT_NOTI_STATUS);
                        } else if (status_action.equalsIgnoreCase(REJECT_NOTI_STATUS)) {
                            notificationModel.setActionStatus(REJECT_NOTI_STATUS);
                        }

                        if (adapter != null) {
                            // A full data-set refresh redraws the row so it shows the new status.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Unlike list loading, every failure message is shown to the user.
                        String message = jmainObject.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.UpdateNotificationWithId);
    }


    /**
     * Handles row clicks from the adapter, choosing the action by the id of the clicked view.
     */
    NewNotificationAdapter.Onclick listner = new NewNotificationAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            // The adapter position is used directly as an index into the list both share.
            NotificationModel model = notificationModelArrayList.get(position);
            switch (v.getId()) {

                case R.id.cardView_notification:
                    // Category "2" opens its redirection URL in UrlRedirectionActivity, category
                    // "3" restarts HomeActivity with the page id, and any other category does
                    // nothing.
                    if (model.getNotification_category().equals("2")) {
                        Intent intent = new Intent(context, UrlRedirectionActivity.class);
                        intent.putExtra("url", model.getUnica_redirection_url());
                        startActivity(intent);
                    } else if (model.getNotification_category().equals("3")) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        // These flags clear the existing task so HomeActivity starts again as its
                        // root and reads the activityToBeOpened extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", model.getAap_redirect_page_id());
                        startActivity(intent);
                    }
                    break;
                case R.id.tvAccept:
                    // The tapped TextView is passed along with the model and the status.
                    acceptRejectNotification(model, ACCEPT_NOTI_STATUS, (TextView) v);
                    break;
                case R.id.tvReject:
                    acceptRejectNotification(model, REJECT_NOTI_STATUS, (TextView) v);
                    break;
            }
        }
    };

    private void restoreActionbar() {
        //restore the action bar
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The bar shows the static title with no custom view and no up arrow; afterward the host,
        // cast to HomeActivity, has its drawer toggle indicator turned off.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);


        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);

    }

    /**
     * Returns an empty string for null or the text "null" and anything else unchanged, so "null"
     * becomes "" and "abc" stays "abc".
     */
    private String checkNullString(String rString) {

        if (rString == null || "null".equals(rString)) {
            rString = "";
        }
        return rString;
    }
}
