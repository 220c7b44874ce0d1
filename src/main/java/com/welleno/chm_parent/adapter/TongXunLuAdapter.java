/*
 * Builds an address book from two lists: teachers come first, then the parent entry of each child
 * in the class. One position range covers both lists, and getView maps each position to a list by
 * subtracting the number of teachers. Each call inflates a new teacher or student layout and fills
 * it; convertView is not reused.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.AddressBook;
import com.welleno.chm_parent.bean.ClassBabyList;
import com.welleno.chm_parent.bean.TeacherList;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TongXunLuAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBook> addressList = new ArrayList<AddressBook>();
    private List<ClassBabyList> babyList = new ArrayList<ClassBabyList>();
    private List<TeacherList> teacherList = new ArrayList<TeacherList>();
    private AddressBook address;
    private TextView mBabyrealName;
    private TextView mHeadmaster_name;
    private TextView mRelationship;
    private String userRealName;
    String userHeadPortrait;

    public TongXunLuAdapter(Context context) {
        this.context = context;

    }

    /**
     * Both lists are stored as given and must be non-null, since getCount adds their sizes.
     */
    public void setData(List<ClassBabyList> babyList, List<TeacherList> teacherList) {
        this.babyList = babyList;
        this.teacherList = teacherList;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // With 3 teachers and 5 children the count is 8: positions 0 to 2 are teachers and 3 to 7
        // are children.
        return (teacherList.size() + babyList.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = null;

        // Positions below the teacher count show a teacher row with avatar, name, role, class type
        // and class name.
        if (position < teacherList.size()) {
            inflate = LayoutInflater.from(context).inflate(R.layout.chat_address_teacher, null);
            TeacherList teacher = teacherList.get(position);
            CircleImageView teacher_iv = (CircleImageView) inflate.findViewById(R.id.teacher_iv);
            TextView headmaster_name = (TextView) inflate.findViewById(R.id.headmaster_name);
            TextView isHead = (TextView) inflate.findViewById(R.id.isHead);
            TextView class_type_name = (TextView) inflate.findViewById(R.id.class_type_name);
            TextView class_name = (TextView) inflate.findViewById(R.id.class_name);

            ImageLoaderUtils.initImage(context,teacher.getHeadPortrait(),teacher_iv,R.drawable.tlq_tx_icon_03);
            headmaster_name.setText(teacher.getRealName());
            class_type_name.setText(teacher.getClassTypeName());
            class_name.setText(teacher.getClassName());
            // An isHeadTeacher value of 1 labels the teacher 班主任; any other value labels them 教师.
            if (teacher.getIsHeadTeacher()==1){//是不是班主任 1是 0否
                isHead.setText("班主任");
            }else {
                isHead.setText("教师");
            }
        } else if (position >= teacherList.size()&&position<teacherList.size()+babyList.size()) {
            // Subtracts the teacher count to find the child's index. With 3 teachers, position 4
            // maps to child 1.
            ClassBabyList babyList = this.babyList.get(position - teacherList.size());
            inflate = LayoutInflater.from(context).inflate(R.layout.chat_address_student, null);
            TextView parentName = (TextView) inflate.findViewById(R.id.parentName);
            TextView relationship = (TextView) inflate.findViewById(R.id.relationship);
            ImageView baby_iv = (ImageView) inflate.findViewById(R.id.baby_iv);

            parentName.setText(babyList.getParentName());
            // Shows the child's real name, then 的, then the relationship name, so the entry reads
            // as the parent's relation to that child.
            relationship.setText(babyList.getRealName() + "的" + babyList.getRelationshipName());
            ImageLoaderUtils.initImage(context,babyList.getHeadPortrait(),baby_iv,R.drawable.logo_03);
        }
        return inflate;
    }
}
