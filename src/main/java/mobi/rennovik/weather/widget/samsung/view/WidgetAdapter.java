/*
 * Lists one card per WidgetApp constant, in declaration order, and opens that app's URL when a
 * card is tapped. The view holder sizes the icon once; bindItem stores the WidgetApp on the card
 * as a tag and fills in the icon and name; onClick reads the tag back to build a view intent.
 */
package mobi.rennovik.weather.widget.samsung.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.rennovik.weather.widget.samsung.App;
import mobi.rennovik.weather.widget.samsung.R;
import mobi.rennovik.weather.widget.samsung.AppUtils;
import mobi.rennovik.weather.widget.samsung.utils.WidgetApp;

public class WidgetAdapter extends RecyclerView.Adapter
        implements View.OnClickListener{

    @Override public int getItemCount() {
        return WidgetApp.values().length;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WidgetViewHolder) holder, position);
    }

    public void bindItem(WidgetViewHolder holder, int position) {
        // Positions map one-to-one onto WidgetApp.values(), so reordering the enum reorders the
        // list.
        WidgetApp app = WidgetApp.values()[position];
        holder.cardView.setTag(app);
        holder.iconImage.setImageResource(app.resIcon());
        holder.nameText.setText(app.resName());
    }

    public WidgetViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_widget, parent, false);
        // The listener sits on the inflated root while bindItem tags the widget_bg card, and
        // onClick casts the tag of the clicked view, so the root and the card must be the same
        // view.
        view.setOnClickListener(this);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        WidgetApp app = (WidgetApp) v.getTag();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(app.url());
        intent.setData(uri);
        // The activity is started from the application context rather than an activity, which is
        // why the new-task flag is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView iconImage;
        TextView nameText;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.widget_bg);
            iconImage = itemView.findViewById(R.id.widget_img);
            nameText = itemView.findViewById(R.id.widget_tv);

            // The icon is a square a sixth of the screen width; its params are changed before the
            // first layout pass, and no extra layout request is made.
            int size = AppUtils.getScreenWidth() / 6;
            ViewGroup.LayoutParams imgLp =  iconImage.getLayoutParams();
            iconImage.getLayoutParams().height = size;
            imgLp.width = size;
        }
    }
}
