/*
 * Binds one account row in a groupie list. An entry with user_type -1 becomes an add-child row
 * that opens a web page; any other entry shows the child or account name with the school and
 * highlights the row that matches the relation stored by Utils. Tapping a row that is not current
 * clears the session, stores this relation and restarts the app from LauncherActivity_.
 */
package cn.alvarel.alvarel2cv3.widget.relation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.xwray.groupie.Item;
import com.xwray.groupie.ViewHolder;

/**
 * 侧滑栏中的一个孩子账号：点击切换到该孩子(重新登录)；user_type 为 -1 的一项用于添加孩子
 */
public class RelationItem extends Item {

    private final Context context;
    private final RelationModel.ListEntity relation;

    public RelationItem(Context context, RelationModel.ListEntity relation) {
        this.context = context;
        this.relation = relation;
    }

    @Override
    public int getLayout() {
        return R.layout.item_login_select_account_layout;
    }

    @Override
    public void bind(ViewHolder viewHolder, int position) {
        TextView userName = (TextView) viewHolder.getRoot().findViewById(R.id.tvUserName);
        TextView schoolName = (TextView) viewHolder.getRoot().findViewById(R.id.tvSchoolName);
        // -1 marks the add row, so it gets fixed text, no school and a click that opens
        // WebViewActivity_ with a fixed url extra.
        if (relation.getUser_type() == -1) {
            userName.setText("添加孩子");
            userName.setTextColor(Color.parseColor("#4A4A4A"));
            schoolName.setText("");
            viewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity_.intent(context).extra("url", "http://s.school.example/mobile/mb_active/invite").start();
                }
            });
            return;
        }
        // A child name is shown together with its aliases; without a child name, the relation's
        // own name is used.
        if (relation.getChild_list() != null && !TextUtils.isEmpty(relation.getChild_list().getName())) {
            userName.setText(relation.getChild_list().getName() + "的" + Utils.formatRelativeTime(relation.getChild_list().getAliases()));
        } else {
            userName.setText(relation.getName());
        }
        schoolName.setText(relation.getSchool_name());
        // Computed once per bind, so the click handler uses the state from the last bind.
        final boolean current = isCurrent();
        userName.setTextColor(current ? Color.parseColor("#47A8E1") : Color.parseColor("#4A4A4A"));
        viewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!current) {
                    switchRelation();
                }
            }
        });
    }

    private boolean isCurrent() {
        RelationModel.ListEntity current = Utils.getRelation(context);
        // A row is current only when both sides have a child entry and both the school code and
        // the child user id match.
        return current != null && current.getChild_list() != null && relation.getChild_list() != null
                && TextUtils.equals(current.getSchool_code(), relation.getSchool_code())
                && current.getChild_list().getUser_id() == relation.getChild_list().getUser_id();
    }

    private void switchRelation() {
        Context appContext = context.getApplicationContext();
        Utils.clearSession(context);
        Utils.saveRelation(appContext, relation);
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK drops every
        // screen of the previous account.
        LauncherActivity_.createIntentBuilder(appContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }
}
