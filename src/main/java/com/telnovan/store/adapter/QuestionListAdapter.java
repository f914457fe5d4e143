/*
 * Binds question beans to rows that show a question alongside its reply: content, number, creation
 * time, reply text, reply time and replying department. getView inflates the row layout only when
 * no recycled view is passed, caches the six text views in a ViewHolder set as the tag, and then
 * writes every field after its label. Rows get no alternating background here.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.QuestionBean;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter
{
	private Context context;
	private List<QuestionBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_question_content;
		TextView tv_question_id;
		TextView tv_question_time;
		TextView tv_question_reply;
		TextView tv_question_replytime;
		TextView tv_question_replyperson;
	}

	public QuestionListAdapter(Context context, List<QuestionBean> dataList)
	{
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A recycled view already carries its ViewHolder tag, so findViewById runs once per
		// inflated row instead of on every scroll.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question, null);
			holder = new ViewHolder();
			holder.tv_question_content = (TextView) convertView.findViewById(R.id.tv_question_content);
			holder.tv_question_id = (TextView) convertView.findViewById(R.id.tv_question_id);
			holder.tv_question_time = (TextView) convertView.findViewById(R.id.tv_question_time);
			holder.tv_question_reply = (TextView) convertView.findViewById(R.id.tv_question_reply);
			holder.tv_question_replytime = (TextView) convertView.findViewById(R.id.tv_question_replytime);
			holder.tv_question_replyperson = (TextView) convertView.findViewById(R.id.tv_question_replyperson);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All six fields are rewritten on each bind, because a recycled row still shows the
		// previous question's text. A null field appears as the text "null" after its label, which
		// is how string concatenation renders null.
		holder.tv_question_content.setText("问题描述：" + dataList.get(position).getQuestioncontent());
		holder.tv_question_id.setText("问题编号：" + dataList.get(position).getID());
		holder.tv_question_time.setText("问题时间：" + dataList.get(position).getCreatetime());
		holder.tv_question_reply.setText("回复内容：" + dataList.get(position).getReply());
		holder.tv_question_replytime.setText("回复时间：" + dataList.get(position).getReplytime());
		holder.tv_question_replyperson.setText("回复部门：" + dataList.get(position).getReplyperson());

		return convertView;
	}

}
