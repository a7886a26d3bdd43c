/*
 * Shows the signed-in user's children in a vertical list built from the locally stored relation
 * list. Only entries flagged as the user's own child are kept. Each row offers two actions: an
 * invite page opened in a web view for a result, and a password change screen for that child. A
 * header control opens a single-photo picker. A successful invite result shows a confirmation
 * dialog.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_child_info)
public class ChildInfoActivity extends BaseToolbarActivity {
    @ViewById(R.id.recycler)
    RecyclerView recyclerView;
    /**
     * Backs the adapter. Both bindItem and getItemCount read it, so it must be filled before the
     * adapter is attached.
     */
    private List<RelationModel.ListEntity> children=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @AfterViews
    void initViews(){
        setTitleText("子女信息");
        setupList();
    }

    private void setupList() {
        // Only entries whose getMy_child() equals 1 are copied. An empty stored list gives an
        // adapter with no rows.
        List<RelationModel.ListEntity> myList= Utils.getRelationList((Context) this);
        for (RelationModel.ListEntity item:myList) {
            if(item.getMy_child()==1){
                children.add(item);
            }
        }
        // Every position uses the same row layout, and row n reads children.get(n) for all of its
        // fields and click targets.
        BaseAdapter adapter=new BaseAdapter() {
            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                TextView childName=(TextView) holder.findView(R.id._name);
                TextView childSchool=(TextView) holder.findView(R.id._school);
                TextView childClass=(TextView) holder.findView(R.id._class);
                SimpleDraweeView avatar=(SimpleDraweeView) holder.findView(R.id._picture);
                RelativeLayout inviteLayout=(RelativeLayout) holder.findView(R.id.invite_layout);
                RelativeLayout reset=(RelativeLayout) holder.findView(R.id.reset_password);
                childName.setText(children.get(position).getChild_list().getName());
                childSchool.setText(children.get(position).getSchool_name());
                childClass.setText(children.get(position).getChild_list().getClass_name());
                Utils.setAvatarImage(avatar.getContext(),children.get(position).getChild_list().getName(),
                        children.get(position).getChild_list().getSex(),avatar,children.get(position).getChild_list().getAvatar(),20);
                inviteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite URL takes the signed-in user's kid as the first argument and
                        // this row's child kid as the second. The child is the one at the position
                        // captured when the row was bound.
                        String url=String.format("http://s.school.example/mobile/mb_add_child/invite_join?kid=%1$s&c_kid=%2$s",
                                Utils.getPersonalInfo(ChildInfoActivity.this).getKid(),
                                children.get(position).getChild_list().getKid());
                        // Request code 1001 is what onActivityResult checks to recognise a
                        // finished invite.
                        WebViewActivityForEvent_.intent(ChildInfoActivity.this).extra("url",url).startForResult(1001);
                    }
                });
                reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the child's kid is passed to the password screen.
                        ChangeChildPassActivity_.intent(ChildInfoActivity.this)
                                .extra("child_kid", children.get(position).getChild_list().getKid())
                                .start();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return children.size();
            }

            @Override
            public int getItemType(int position) {
                return R.layout.item_childinfo;
            }
        };
        // Uses a vertical, non-reversed layout. Fixed size tells RecyclerView that item changes do
        // not resize the list view itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Click(R.id._changeImg)
    void onAddChildClick() {
        openPhotoPicker();
    }

    private void openPhotoPicker() {
        // Limits the picker to one selection and starts it under request code 1.
        PhotoPickerActivity_.intentBuilder(this).extra("MAX_COUNT", 1).startForResult(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the invite request code and result code 1002 must match. Any other outcome shows
        // nothing.
        if (requestCode == 1001 && resultCode == 1002) {
            showMessage("邀请加入成功");
        }
    }

    private void showMessage(String message) {
        // Reuses the shared dialog instance with the message, one confirm label and no confirm
        // listener.
        ConfirmDialog.getInstance().setContent(this, "", message).setButtonTexts("确定", "").setOnConfirmListener(null).show();
    }
}
