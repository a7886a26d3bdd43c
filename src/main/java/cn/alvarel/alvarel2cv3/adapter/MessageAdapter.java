/*
 * Renders a chat conversation with one teacher as a list of rows. Messages sent by the user use
 * the send layout and the teacher's messages use the receive layout. Each row gets an optional
 * timestamp, a name and avatar header, and one of three bodies: text, image or voice. Voice
 * playback goes through the shared AudioPlayer. The adapter records the playing row in
 * playingPosition and each message's isPlay flag, and player callbacks rebuild the list so the
 * animations follow. Rows for failed sends offer a resend through ResendListener, and tapping an
 * image opens the photo pager at that image's index among the teacher's images.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.media.AudioPlayer;
import cn.alvarel.alvarel2cv3.greenDao.helper.DBHelper;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Teacher;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.AudioProgressView;
import cn.alvarel.alvarel2cv3.widget.AudioProgressViewRight;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message> messages;
    private Context context;
    private String myName;
    private String myAvatar;  //我的头像地址
    private Teacher teacher;  //老师对象
    private ResendListener resendListener;
    private DBHelper dbHelper;
    private int mySex;
    /**
     * Index of the last voice message whose playback was started, or -1 before any has been
     * tapped. It is used to clear that message's isPlay flag when another voice message is tapped.
     */
    private int playingPosition = -1;

    public MessageAdapter(List<Message> contents, Teacher teacher, Context context) {
        this.messages = contents;
        this.context = context;
        // The user's name, avatar and sex are read once here, so later profile changes do not
        // reach an adapter that already exists.
        this.myName = Utils.getPersonalInfo(context).getDetails().getName();
        this.myAvatar = Utils.getPersonalInfo(context).getDetails().getAvatar();
        this.mySex = Utils.getPersonalInfo(context).getDetails().getSex();
        this.teacher = teacher;
        // The database helper is fetched with the application context rather than the context
        // passed in.
        this.dbHelper = DBHelper.getInstance(context.getApplicationContext());
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match the 0 and 1 returned by getItemViewType. Because of this, a recycled
        // convertView always comes from the same layout, sent or received, so holder.isMine still
        // matches the row.
        return 2;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row indexes, so they change whenever messages are inserted above a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).getFromMe()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Message message = messages.get(position);
        MessageViewHolder holder;
        boolean isFromMe = message.getFromMe();
        if (convertView == null) {
            holder = new MessageViewHolder();
            if (isFromMe) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_send_layout, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_rec_layout, null);
            }
            // Recorded so initViews and the binding code know which layout-specific views exist in
            // this row.
            holder.isMine = isFromMe;
            initViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Dates are millisecond timestamps stored as strings. A row shows its time only when it
        // comes more than 60,000 ms after the previous message. For example, 1,000,120,000 after
        // 1,000,000,000 is a gap of 120,000, so the time shows and 1,000,120 seconds is formatted.
        // The first row always shows its time. A date that is not a number makes parseLong throw.
        if (position > 0) {
            long time1 = Long.parseLong(message.getDate());
            Message preMessage = messages.get(position - 1);
            long time2 = Long.parseLong(preMessage.getDate());
            if (time1 - time2 > 60000l) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(Utils.formatRelativeTime(String.valueOf((time1 / 1000))));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
        } else {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(Utils.formatRelativeTime(String.valueOf((Long.parseLong(message.getDate()) / 1000))));
        }

        bindHeader(holder, position);
        String type;
        // A null or empty type is treated as text ("1"). Any other type outside 1 to 3 matches no
        // case below, and the body views keep the visibility they had from earlier binds.
        if (TextUtils.isEmpty(message.getType())) {
            type = "1";
        } else {
            type = message.getType();
        }
        switch (type) {
            case "1":
                // Every branch sets the visibility of all body views, because a recycled row may
                // still show a body from another message type.
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                if (holder.isMine) {
                    holder.rightVoiceView.setVisibility(View.GONE);
                } else {
                    holder.leftVoiceView.setVisibility(View.GONE);
                    holder.voiceTipView.setVisibility(View.GONE);
                }
                holder.textView.setText(message.getContent());
                bindSendStatus(holder, message, position);
                break;
            case "2":
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                if (holder.isMine) {
                    holder.rightVoiceView.setVisibility(View.GONE);
                } else {
                    holder.leftVoiceView.setVisibility(View.GONE);
                    holder.voiceTipView.setVisibility(View.GONE);
                }
                // The image URL is built for the view's current width and height, then parsed into
                // a URI for the drawee view.
                holder.imageView.setImageURI(Utils.parseUri(Utils.buildImageUrl(context, message.getContent(), holder.imageView.getWidth(), holder.imageView.getHeight(), Utils.IMGTYPE.WH)));
                // The pager index is this message's position among the teacher's stored images,
                // looked up by message id and teacher user id when the row is bound.
                holder.imageView.setOnClickListener(new ImageClickListener(dbHelper.getImgPosition(message.getMsgid(), teacher.getUserid())));
                bindSendStatus(holder, message, position);
                break;
            case "3":
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // Worked example: if the screen is 1080 px wide and 120 dp is 360 px, the maximum
                // width is 720 px. A 30 s clip then gets 720 / 60 * 30 = 360 px, a 5 s clip is
                // raised to 15 s and gets 180 px, and a 60 s clip gets the full 720 px.
                ViewGroup.LayoutParams params = holder.voiceLayout.getLayoutParams();
                // bubble width grows with the voice length, at least 15 seconds' worth
                params.width = (int) (((1.0 * getMaxBubbleWidth(context)) / 60.0 * (message.getVoice_length() >= 15 ? message.getVoice_length() : 15)));
                holder.voiceLayout.setLayoutParams(params);
                if (holder.isMine) {
                    holder.rightVoiceView.setVisibility(View.VISIBLE);
                    // Only positive lengths are passed on. A zero length leaves whatever the view
                    // already held.
                    if (message.getVoice_length() > 0) {
                        holder.rightVoiceView.setAudioLength(message.getVoice_length());
                    }
                    holder.rightVoiceView.setClickable(true);
                    // The animation follows the message's isPlay flag. The player callbacks below
                    // change that flag and then call notifyDataSetChanged, which rebinds this row.
                    if (messages.get(position).isPlay()) {
                        holder.rightVoiceView.setStartAnim(true);
                    } else {
                        holder.rightVoiceView.setStartAnim(false);
                    }
                    holder.rightVoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clears the flag on the previously tapped message first, so at most
                            // the newly tapped message is marked as playing by these taps.
                            if (playingPosition >= 0) {
                                messages.get(playingPosition).setIsPlay(false);
                            }
                            playingPosition = position;
                            // Playback uses the full URL built from the message content. The
                            // listener captures this row's index, and on start, stop or error it
                            // sets that message's isPlay flag and refreshes the whole list.
                            AudioPlayer.getInstance().setSource(view.getContext(), Utils.getFullUrl(view.getContext(), messages.get(position).getContent()), true).setListener(new AudioPlayer.PlayerListener() {
                                @Override
                                public void onStop() {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onStart() {
                                    messages.get(position).setIsPlay(true);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String msg) {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }
                            }).play();
                        }
                    });
                } else {
                    holder.leftVoiceView.setVisibility(View.VISIBLE);
                    // An isRead of 0 marks the teacher's voice message as not yet heard, and the
                    // unread tip is shown for it.
                    if (message.getIsRead() == 0) {
                        holder.voiceTipView.setVisibility(View.VISIBLE);
                    } else {
                        holder.voiceTipView.setVisibility(View.GONE);
                    }
                    if (message.getVoice_length() > 0) {
                        holder.leftVoiceView.setAudioLength(message.getVoice_length());
                    }
                    holder.leftVoiceView.setClickable(true);
                    if (messages.get(position).isPlay()) {
                        holder.leftVoiceView.setStartAnim(true);
                    } else {
                        holder.leftVoiceView.setStartAnim(false);
                    }
                    holder.leftVoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping marks the message as heard and saves it before playback
                            // starts, so the tip disappears on the next rebind.
                            message.setIsRead(1);
                            dbHelper.updateMsgStatusOrResend(message);
                            if (playingPosition >= 0) {
                                messages.get(playingPosition).setIsPlay(false);
                            }
                            playingPosition = position;
                            AudioPlayer.getInstance().setSource(v.getContext(), Utils.getFullUrl(v.getContext(), messages.get(position).getContent()), true).setListener(new AudioPlayer.PlayerListener() {
                                @Override
                                public void onStop() {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onStart() {
                                    messages.get(position).setIsPlay(true);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String msg) {
                                    messages.get(position).setIsPlay(false);
                                    notifyDataSetChanged();
                                }
                            }).play();
                        }
                    });
                }
                bindSendStatus(holder, message, position);
                break;
        }
        return convertView;
    }

    /**
     * The largest bubble width is the screen width less 120 dp, in pixels. The voice-bubble width
     * above is a fraction of this value.
     */
    private int getMaxBubbleWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth() - Utils.dpToPx(context, 120f);
    }

    private void bindHeader(MessageViewHolder holder, int position) {
        if (holder.isMine) {
            // The user's own name gets a parent title suffix taken from the message's PType. A
            // null PType counts as 0.
            holder.nameView.setText(myName + Utils.getParentTitle(null == messages.get(position).getPType() ? 0 : messages.get(position).getPType()));
            Utils.setAvatarImage(context, myName, mySex + "", holder.avatarView, myAvatar, 20);
        } else {
            holder.nameView.setText(teacher.getName());
            // The teacher's sex is turned into a string the same way as the user's sex above,
            // before it is passed to the avatar helper.
            Utils.setAvatarImage(context, teacher.getName(), teacher.getSex() + "", holder.avatarView, teacher.getAvatar(), 20);
        }
    }

    /**
     * 如果是自己发送的消息，处理它的发送状态
     *
     * @param holder
     * @param message
     * @param position
     */
    private void bindSendStatus(MessageViewHolder holder, Message message, final int position) {
        // The status block only applies to the user's own messages, since only the send layout has
        // these views. A status of 0 shows the progress bar. A message flagged for resend shows
        // the fail icon and a type-specific failure text. Tapping the icon reports this row's
        // index to the ResendListener.
        if (holder.isMine) {
            if (message.getStatus() == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            if (message.getIsResend()) {
                holder.sendStatusView.setVisibility(View.VISIBLE);
                holder.sendFailView.setVisibility(View.VISIBLE);
                if ("2".equals(message.getType())) {
                    holder.sendFailView.setText("图片发送失败");
                } else if ("3".equals(message.getType())) {
                    holder.sendFailView.setText("语音发送失败");
                } else {
                    // For text messages, the message content is quoted inside the failure text.
                    holder.sendFailView.setText("可能由网络原因，\"" + message.getContent() + "\"的消息发送失败");
                }
                holder.sendStatusView.setOnClickListener(new ResendClickListener(position));
            } else {
                holder.sendStatusView.setVisibility(View.GONE);
                holder.sendFailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the views both layouts share, then only the views of this row's own layout. Fields
     * belonging to the other layout stay null, so any code that touches them must check isMine
     * first.
     */
    private void initViews(MessageViewHolder holder, View convertView) {
        holder.dateView = (TextView) convertView.findViewById(R.id.date);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
        holder.textView = (TextView) convertView.findViewById(R.id.text_message);
        holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_message);
        holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.rlMessage);
        holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.rlVoice);
        if (holder.isMine) {
            holder.sendStatusView = (ImageView) convertView.findViewById(R.id.sendStatus);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.sendFailView = (TextView) convertView.findViewById(R.id.sendFalseContent);
            holder.rightVoiceView = (AudioProgressViewRight) convertView.findViewById(R.id.voice_message_right);
        } else {
            holder.voiceTipView = (TextView) convertView.findViewById(R.id.voiceTip);
            holder.leftVoiceView = (AudioProgressView) convertView.findViewById(R.id.voice_message_left);
        }
    }

    class MessageViewHolder {
        TextView dateView;
        TextView nameView;
        SimpleDraweeView avatarView;
        TextView textView;
        SimpleDraweeView imageView;
        ImageView sendStatusView;
        ProgressBar progressBar;
        TextView sendFailView;
        /**
         * Overwritten in getView before initViews runs, so a holder's value always matches the
         * layout it was created for.
         */
        boolean isMine = true;
        RelativeLayout messageLayout;
        RelativeLayout voiceLayout;
        AudioProgressViewRight rightVoiceView;
        AudioProgressView leftVoiceView;
        TextView voiceTipView;
    }

    /**
     * Implemented by the host, which is handed the index of the failed message the user wants to
     * send again.
     */
    public interface ResendListener {
        void onResend(int position);
    }

    private class ResendClickListener implements View.OnClickListener {
        private int position;

        public ResendClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when no listener has been set.
            if (resendListener != null) {
                resendListener.onResend(position);
            }
        }
    }

    private class ImageClickListener implements View.OnClickListener {
        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Loads the teacher's image messages from the database when the image is tapped. It
            // opens the pager with that list and the index captured when the row was bound.
            ArrayList imgList = dbHelper.getMsgImgs(String.valueOf(teacher.getUserid()));
            PhotoPagerActivity_.intent(context).extra("files", imgList).extra("position", position).start();
        }
    }
}
