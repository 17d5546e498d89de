/*
 * Turns the fragment_home view tree into twenty-three typed fields, so callers can reach its text
 * views, images, layouts, RecyclerView, CardView and ProgressBar directly. inflate creates the
 * tree from fragment_home and delegates to bind. bind resolves each child by id in field order,
 * stops at the first one that is absent and throws a NullPointerException carrying its resource
 * name. Instances exist only after every lookup succeeds. The fields are final, so each keeps
 * pointing at the view found during bind even if the hierarchy changes afterwards.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deliveryMode;

  @NonNull
  public final TextView deliveryRating;

  @NonNull
  public final ImageView imgMoon;

  @NonNull
  public final TextView lblOfflineTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout offlineDataView;

  @NonNull
  public final LinearLayout onGoingOrderView;

  @NonNull
  public final LinearLayout onOrderView;

  /**
   * CircleImageView comes from the de.hdodenhof circleimageview library, so the layout must
   * declare a view of that class under id profileImg for bind's lookup to succeed.
   */
  @NonNull
  public final CircleImageView profileImg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView statText;

  @NonNull
  public final CardView statisticView;

  /**
   * switchOff and switchOn are two separate ImageViews bound from the ids switch_off and
   * switch_On; the second id has a capital O, which the layout must match exactly.
   */
  @NonNull
  public final ImageView switchOff;

  @NonNull
  public final ImageView switchOn;

  @NonNull
  public final TextView todayDeliveries;

  @NonNull
  public final TextView todayDistance;

  @NonNull
  public final TextView todayEarning;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView totalEarning;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final RelativeLayout userDetailView;

  @NonNull
  public final LinearLayout userStatsView;

  /**
   * Most parameters share TextView, ImageView, RelativeLayout or LinearLayout types, so the
   * compiler cannot catch a swapped argument; the call in bind must follow this exact order.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView deliveryMode,
      @NonNull TextView deliveryRating, @NonNull ImageView imgMoon,
      @NonNull TextView lblOfflineTitle, @NonNull TextView name,
      @NonNull RelativeLayout offlineDataView, @NonNull LinearLayout onGoingOrderView,
      @NonNull LinearLayout onOrderView, @NonNull CircleImageView profileImg,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView statText, @NonNull CardView statisticView, @NonNull ImageView switchOff,
      @NonNull ImageView switchOn, @NonNull TextView todayDeliveries,
      @NonNull TextView todayDistance, @NonNull TextView todayEarning,
      @NonNull RelativeLayout toolbar, @NonNull TextView totalEarning, @NonNull TextView tvEmpty,
      @NonNull RelativeLayout userDetailView, @NonNull LinearLayout userStatsView) {
    this.rootView = rootView;
    this.deliveryMode = deliveryMode;
    this.deliveryRating = deliveryRating;
    this.imgMoon = imgMoon;
    this.lblOfflineTitle = lblOfflineTitle;
    this.name = name;
    this.offlineDataView = offlineDataView;
    this.onGoingOrderView = onGoingOrderView;
    this.onOrderView = onOrderView;
    this.profileImg = profileImg;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.statText = statText;
    this.statisticView = statisticView;
    this.switchOff = switchOff;
    this.switchOn = switchOn;
    this.todayDeliveries = todayDeliveries;
    this.todayDistance = todayDistance;
    this.todayEarning = todayEarning;
    this.toolbar = toolbar;
    this.totalEarning = totalEarning;
    this.tvEmpty = tvEmpty;
    this.userDetailView = userDetailView;
    this.userStatsView = userStatsView;
  }

  /**
   * Returns the view that bind received, which is the layout's own root rather than any parent
   * passed to inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params for the root; attachToRoot stays false so
    // the returned view is the layout root that bind expects, and attaching, when requested, is
    // done by addView afterwards.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be turned into
    // a resource name after the block.
    int id;
    missingId: {
      // id is set before every lookup; this is what lets a failure report which view was missing.
      id = R.id.deliveryMode;
      TextView deliveryMode = ViewBindings.findChildViewById(rootView, id);
      if (deliveryMode == null) {
        break missingId;
      }

      id = R.id.deliveryRating;
      TextView deliveryRating = ViewBindings.findChildViewById(rootView, id);
      if (deliveryRating == null) {
        break missingId;
      }

      // Several ids here use snake case (img_moon, lbl_offline_title, stat_text, switch_off,
      // switch_On) while the fields are camel case; the R.id names are the ones the layout must
      // define.
      id = R.id.img_moon;
      ImageView imgMoon = ViewBindings.findChildViewById(rootView, id);
      if (imgMoon == null) {
        break missingId;
      }

      id = R.id.lbl_offline_title;
      TextView lblOfflineTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblOfflineTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.offlineDataView;
      RelativeLayout offlineDataView = ViewBindings.findChildViewById(rootView, id);
      if (offlineDataView == null) {
        break missingId;
      }

      id = R.id.onGoingOrderView;
      LinearLayout onGoingOrderView = ViewBindings.findChildViewById(rootView, id);
      if (onGoingOrderView == null) {
        break missingId;
      }

      id = R.id.onOrderView;
      LinearLayout onOrderView = ViewBindings.findChildViewById(rootView, id);
      if (onOrderView == null) {
        break missingId;
      }

      id = R.id.profileImg;
      // A view with this id whose class is not CircleImageView makes the generic lookup throw
      // ClassCastException on assignment rather than return null.
      CircleImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stat_text;
      TextView statText = ViewBindings.findChildViewById(rootView, id);
      if (statText == null) {
        break missingId;
      }

      id = R.id.statisticView;
      CardView statisticView = ViewBindings.findChildViewById(rootView, id);
      if (statisticView == null) {
        break missingId;
      }

      id = R.id.switch_off;
      ImageView switchOff = ViewBindings.findChildViewById(rootView, id);
      if (switchOff == null) {
        break missingId;
      }

      id = R.id.switch_On;
      ImageView switchOn = ViewBindings.findChildViewById(rootView, id);
      if (switchOn == null) {
        break missingId;
      }

      id = R.id.todayDeliveries;
      TextView todayDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (todayDeliveries == null) {
        break missingId;
      }

      id = R.id.todayDistance;
      TextView todayDistance = ViewBindings.findChildViewById(rootView, id);
      if (todayDistance == null) {
        break missingId;
      }

      id = R.id.todayEarning;
      TextView todayEarning = ViewBindings.findChildViewById(rootView, id);
      if (todayEarning == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.totalEarning;
      TextView totalEarning = ViewBindings.findChildViewById(rootView, id);
      if (totalEarning == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.userDetailView;
      RelativeLayout userDetailView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailView == null) {
        break missingId;
      }

      id = R.id.userStatsView;
      LinearLayout userStatsView = ViewBindings.findChildViewById(rootView, id);
      if (userStatsView == null) {
        break missingId;
      }

      // All twenty-three children are non-null at this point, matching the @NonNull annotations on
      // the fields.
      return new FragmentHomeBinding((RelativeLayout) rootView, deliveryMode, deliveryRating,
          imgMoon, lblOfflineTitle, name, offlineDataView, onGoingOrderView, onOrderView,
          profileImg, progressBar, recyclerView, statText, statisticView, switchOff, switchOn,
          todayDeliveries, todayDistance, todayEarning, toolbar, totalEarning, tvEmpty,
          userDetailView, userStatsView);
    }
    // Example: a layout missing only tvEmpty passes the first twenty lookups and breaks at the
    // twenty-first, so the message ends with id/tvEmpty; userDetailView and userStatsView are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
