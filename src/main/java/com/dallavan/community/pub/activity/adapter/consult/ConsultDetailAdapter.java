/*
 * Binds a consultation thread in a ListView, showing each message either as a patient row with the
 * logged-in user's avatar, name and pictures, or as a doctor row with the doctor's avatar and
 * name. The host ConDetailActivity creates the adapter, supplies the doctor, user and status
 * through the setters, and supplies messages through setData or addItem. getView reads all of
 * these on every bind, but only the data mutators call notifyDataSetChanged. Tapping a picture
 * opens ImageActivity with the row's full-size URL list. When status is 1, patient rows show edit
 * and delete buttons that call back into the activity.
 */
package com.dallavan.community.pub.activity.adapter.consult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.activity.app.consult.ConDetailActivity;
import com.dallavan.community.pub.activity.app.consult.ImageActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.model.app.consult.ConDetaiListVo;
import com.dallavan.community.pub.model.app.consult.ConImageVo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;
import com.dallavan.community.pub.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsultDetailAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list. After setData it is the caller's own list object, so addItem, remove and clear
     * change that list too, and getDataList returns it live.
     */
    private List<ConDetaiListVo> dataList = new ArrayList<ConDetaiListVo>();
    private LayoutInflater mLayoutInflater;
    /**
     * The pictures of the row setImage binds last; each picture view keeps its row's list as its
     * tag, which onClick hands to the image viewer.
     */
    List<String> urls = new ArrayList<String>();
    /**
     * Host activity. It is the source of the inflater, the context for started intents and the
     * receiver of the delete callback.
     */
    ConDetailActivity baseActivity;
    DoctorVo doctorVo;
    LoginUser loginUser;
    /**
     * Only the value 1 shows the edit and delete buttons on patient rows; any other value hides
     * them.
     */
    int status;

    public ConsultDetailAdapter(ConDetailActivity baseActivity) {
        this.baseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDoctor(DoctorVo doctorVo) {
        this.doctorVo = doctorVo;
    }

    public void setUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A null item is ignored; otherwise the item is appended and the list refreshes.
     */
    public void addItem(ConDetaiListVo listVo) {
        if (null != listVo) {
            dataList.add(listVo);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is replaced by an empty list, so getCount and getView never see null.
     */
    public void setData(List<ConDetaiListVo> msgs) {
        if (msgs != null) {
            this.dataList = msgs;
        } else {
            this.dataList = new ArrayList<ConDetaiListVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * index must lie in 0..getCount()-1, otherwise List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public List<ConDetaiListVo> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public ConDetaiListVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConDetaiListVo item = dataList.get(position);
        ViewHolder holder;
        // Because each layout has its own view type, a recycled convertView always comes from the
        // same layout, so the holder read from its tag has the matching fields.
        switch (getItemViewType(position)) {
            // Doctor message: only avatar, name, time and text are bound here, and tv_info is left
            // as the layout declares it.
            case 1:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.item_con_msg2, null);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.header = (SimpleDraweeView) convertView.findViewById(R.id.header);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                setDoctorInfo(position, holder, doctorVo);
                // The Date constructor treats contentdate as milliseconds since the epoch.
                holder.tv_time.setText(DateUtil.getString(new Date(item.contentdate)));
                holder.tv_content.setText(item.content);
                break;
            // Patient message (view type 0), drawn with the logged-in user's details, the message
            // pictures and, when status is 1, edit and delete buttons.
            default:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.item_con_msg1, null);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.header = (SimpleDraweeView) convertView.findViewById(R.id.header);
                    holder.drawee1 = (SimpleDraweeView) convertView.findViewById(R.id.drawee1);
                    holder.drawee2 = (SimpleDraweeView) convertView.findViewById(R.id.drawee2);
                    holder.drawee3 = (SimpleDraweeView) convertView.findViewById(R.id.drawee3);
                    holder.drawee4 = (SimpleDraweeView) convertView.findViewById(R.id.drawee4);
                    holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                    holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // When loginUser is null, the header, name and info views keep whatever they last
                // showed.
                if (loginUser != null) {
                    // An empty header or realname likewise leaves the previous content of a
                    // recycled row in place.
                    if (!StringUtil.isEmpty(loginUser.header)) {
                        holder.header.setImageURI(Uri.parse(HttpApi.getImageUrl(loginUser.header, 2)));
                    }
                    if (!StringUtil.isEmpty(loginUser.realname)) {
                        holder.tv_name.setText(loginUser.realname);
                    }
                    // Only the row at position 0 shows the sex and age line. Other rows hide it
                    // with GONE, so a view recycled from position 0 does not carry it over.
                    if (position == 0) {
                        String info = loginUser.getSex() + " " + DateUtil.getAge(loginUser.birthdate) + "岁";
                        holder.tv_info.setText(info);
                        holder.tv_info.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_info.setVisibility(View.GONE);
                    }
                }
                holder.tv_time.setText(DateUtil.getString(new Date(item.contentdate)));
                holder.tv_content.setText(item.content);
                // Must run on every bind: it first hides all four picture views, so a recycled row
                // never shows another message's pictures.
                setImage(holder, item);
                // Listeners are reattached on each bind so the edit closure captures this row's
                // item, not the item from the view's previous position.
                if (status == 1) {
                    holder.btn_del.setVisibility(View.VISIBLE);
                    holder.btn_edit.setVisibility(View.VISIBLE);
                    holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseActivity, ConAddActivity.class);
                            // The message and the doctor go to ConAddActivity as extras, and the
                            // result returns to the host under request code 111.
                            intent.putExtra("vo", item);
                            intent.putExtra("doctor", doctorVo);
                            baseActivity.startActivityForResult(intent, 111);
                        }
                    });
                    holder.btn_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete only hands over to the host activity's alert; no position or
                            // item is passed with it.
                            baseActivity.showAlert(true);
                        }
                    });
                } else {
                    holder.btn_del.setVisibility(View.GONE);
                    holder.btn_edit.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }


    /**
     * Fills up to four picture views in order from item.pictures, showing a thumbnail (size code
     * 3) in each. It collects the matching "_1280x0" URLs into a fresh list that every shown view
     * gets as its tag. For example, three pictures show drawee1..3 and hide drawee4, and all three
     * views carry the same three-URL list; a fifth or later picture is not shown. Null or empty
     * pictures leave all four views hidden.
     */
    private void setImage(ViewHolder holder, ConDetaiListVo item) {
        holder.drawee1.setVisibility(View.GONE);
        holder.drawee2.setVisibility(View.GONE);
        holder.drawee3.setVisibility(View.GONE);
        holder.drawee4.setVisibility(View.GONE);

        if (item.pictures != null && item.pictures.size() > 0) {
            // A new list per row is needed because earlier rows' views still hold their own list
            // as tag; reusing one list would change what those views open.
            urls = new ArrayList<String>();
            ConImageVo imageVo;
            int size = item.pictures.size();
            imageVo = item.pictures.get(0);
            holder.drawee1.setImageURI(Uri.parse(HttpApi.getImageUrl(imageVo.fileurl, 3)));
            // The tag is the list object itself, so URLs added after this line are still seen when
            // the view is clicked.
            holder.drawee1.setTag(urls);
            urls.add(getImageUrl(imageVo.fileurl));
            holder.drawee1.setOnClickListener(this);
            holder.drawee1.setVisibility(View.VISIBLE);
            if (size > 1) {
                imageVo = item.pictures.get(1);
                holder.drawee2.setImageURI(Uri.parse(HttpApi.getImageUrl(imageVo.fileurl, 3)));
                holder.drawee2.setTag(urls);
                urls.add(getImageUrl(imageVo.fileurl));
                holder.drawee2.setOnClickListener(this);
                holder.drawee2.setVisibility(View.VISIBLE);
                if (size > 2) {
                    imageVo = item.pictures.get(2);
                    holder.drawee3.setImageURI(Uri.parse(HttpApi.getImageUrl(imageVo.fileurl, 3)));
                    holder.drawee3.setTag(urls);
                    urls.add(getImageUrl(imageVo.fileurl));
                    holder.drawee3.setOnClickListener(this);
                    holder.drawee3.setVisibility(View.VISIBLE);
                    if (size > 3) {
                        imageVo = item.pictures.get(3);
                        holder.drawee4.setImageURI(Uri.parse(HttpApi.getImageUrl(imageVo.fileurl, 3)));
                        holder.drawee4.setTag(urls);
                        urls.add(getImageUrl(imageVo.fileurl));
                        holder.drawee4.setOnClickListener(this);
                        holder.drawee4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }


    /**
     * Leaves the views untouched when doctorVo is null. With an empty header, a default avatar
     * chosen by sexcode replaces the loaded image. The position parameter is not read.
     */
    private void setDoctorInfo(final int position, ViewHolder holder, DoctorVo doctorVo) {
        if (doctorVo != null) {
            if (!StringUtil.isEmpty(doctorVo.header)) {
                holder.header.setImageURI(Uri.parse(HttpApi.getImageUrl(doctorVo.header, 2)));
            } else {
                holder.header.setImageResource(HttpApi.getDefaultDoctorHeader(doctorVo.sexcode));
            }
            holder.tv_name.setText(doctorVo.name);
        }
    }

    /**
     * Holder cached as the row view's tag. Patient rows fill every field; doctor rows leave the
     * picture and button fields null.
     */
    public static class ViewHolder {
        public TextView tv_name, tv_info, tv_time, tv_content;
        SimpleDraweeView header, drawee1, drawee2, drawee3, drawee4;
        Button btn_del, btn_edit;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawee1:
                Intent intent = new Intent(baseActivity, ImageActivity.class);
                // The cast holds because setImage stores an ArrayList as the tag, and ArrayList is
                // Serializable.
                intent.putExtra("images", (Serializable) getImageUrls(v));
                intent.putExtra("index", 0);
                baseActivity.startActivity(intent);
                break;
            case R.id.drawee2:
                intent = new Intent(baseActivity, ImageActivity.class);
                intent.putExtra("images", (Serializable) getImageUrls(v));
                intent.putExtra("index", 1);
                baseActivity.startActivity(intent);
                break;
            case R.id.drawee3:
                intent = new Intent(baseActivity, ImageActivity.class);
                intent.putExtra("images", (Serializable) getImageUrls(v));
                intent.putExtra("index", 2);
                baseActivity.startActivity(intent);
                break;
            case R.id.drawee4:
                intent = new Intent(baseActivity, ImageActivity.class);
                intent.putExtra("images", (Serializable) getImageUrls(v));
                intent.putExtra("index", 3);
                baseActivity.startActivity(intent);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> getImageUrls(View v) {
        return (List<String>) v.getTag();
    }

    /**
     * The server address of the picture's "_1280x0" copy: inserts "_1280x0" before the last '.',
     * e.g. "img/a.jpg" becomes ".../image/1/img/a_1280x0.jpg". Empty
     * input gives "". A non-empty url must contain '.', otherwise substring gets index -1 and
     * throws.
     */
    private String getImageUrl(String url) {
        String s;
        if (StringUtil.isEmpty(url)) {
            s = "";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(url.substring(0, url.lastIndexOf(".")));
            sb.append("_1280x0");
            sb.append(url.substring(url.lastIndexOf("."), url.length()));
            s = HttpApi.getImageUrl(sb.toString(), 1);
        }
        return s;
    }

}
