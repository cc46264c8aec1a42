/*
 * Binds TopicCard items to RecyclerView rows that show an icon, an optional count and a marker for
 * new entries, and opens a matching screen when a row is tapped. The marker appears when a topic's
 * quote count exceeds the int stored in the default SharedPreferences under the topic name, with 0
 * assumed when nothing is stored. A tap maps the topic name to an activity, records a lower-case
 * key in the static selectedTopic, starts the activity and hides the marker.
 */
package com.norvoria.adaravadan.Core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.RecentlyAdded;
import com.norvoria.adaravadan.Activities.UploadedQuotes;
import com.norvoria.adaravadan.R;

import java.util.ArrayList;

//Recycler View for topics

public class TopicsAdaptor extends  RecyclerView.Adapter<TopicsAdaptor.ViewHolder>{
    private ArrayList<TopicCard> topicList;
    private Context mContext;
    /**
     * This class writes it only on a click, so it holds the key of the last topic opened from any
     * instance and stays null before the first click.
     */
    public static String selectedTopic;

    public TopicsAdaptor(ArrayList<TopicCard> topicList_, Context context) {
        topicList = topicList_;
        mContext =  context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_list_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final TopicsAdaptor.ViewHolder holder, final int position) {

        Glide.with(mContext).load(topicList.get(position).getTopicIcon()).into(holder.topicIcon);

        // The count text is set only when the first element of MainActivity.quoteCount is nonzero;
        // otherwise the view keeps its previous text.
        if(MainActivity.quoteCount[0] != 0)
            holder.quoteCount.setText("("+topicList.get(position).getQuoteCount()+")");

        // Example: 12 quotes against a stored 10 shows the marker; with nothing stored the value
        // reads as 0, so any topic with at least one quote is marked.
        if(topicList.get(position).getQuoteCount()>getIntSharedPreferences(topicList.get(position).getTopicName())){
            holder.newQuotesIcon.setVisibility(View.VISIBLE);
        } else
            holder.newQuotesIcon.setVisibility(View.INVISIBLE);

        holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,topicList.get(position).getTopicName(),Toast.LENGTH_SHORT).show();

                // Go to clicked activity
                Intent intent = null;
                // Matches exact, case-sensitive names, and each case pairs an activity with its
                // selectedTopic key.
                switch (topicList.get(position).getTopicName()){
                    case "Recent":
                        intent = new Intent(mContext, RecentlyAdded.class);
                        selectedTopic = "recent";
                        break;
                    case "Love":
                        intent = new Intent(mContext, Love.class);
                        selectedTopic = "quotes";
                        break;
                    case "User Added":
                        intent = new Intent(mContext, UploadedQuotes.class);
                        selectedTopic = "user_quotes";
                        break;
                }
                mContext.startActivity(intent);
                // Only this view is changed and no count is written back, so a rebind shows the
                // marker again while the count still exceeds the stored value.
                holder.newQuotesIcon.setVisibility(View.INVISIBLE);

            }
        });

    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView topicIcon,newQuotesIcon ;
        TextView quoteCount;
        RelativeLayout listItemLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            topicIcon = itemView.findViewById(R.id.topic_icon);
            newQuotesIcon = itemView.findViewById(R.id.image_newQuote);
            listItemLayout = itemView.findViewById(R.id.list_layout);
            quoteCount = itemView.findViewById(R.id.quote_count);

        }
    }

    /**
     * Returns 0 for a topic name that has never been stored.
     */
    private int getIntSharedPreferences(String key){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        return settings.getInt(key, 0);
    }
}
