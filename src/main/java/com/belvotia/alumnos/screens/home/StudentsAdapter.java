/*
 * Turns a list of StudentDataNoDB into student rows. Each row shows the full name, the course name
 * looked up by course id, an avatar loaded with Picasso and a background picked by course name.
 * Row clicks go to the StudentClickListener given through setClickListener. When a course name
 * can't be found, binding opens the login screen with "fromError" set and finishes the context,
 * which therefore has to be an Activity.
 */
package com.belvotia.alumnos.screens.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.StudentDataNoDB;
import com.belvotia.alumnos.entities.repository.CourseRepository;
import com.belvotia.alumnos.screens.LoginScreen_;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.ViewHolder> {

    private List<StudentDataNoDB> data;
    private StudentClickListener clickListener;
    private final Context context;

    public StudentsAdapter(Context context, List<StudentDataNoDB> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public StudentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentsAdapter.ViewHolder holder, int position) {
        StudentDataNoDB item = data.get(position);
        holder.bind(holder.itemView, item);

        // Missing parts become empty strings, but the space is always added: name "X" with a null
        // surname gives "X ", and both missing give " ".
        String name = UtilsStrings.isEmptyOrNull(item.getName()) ? "" : item.getName();
        name += " ";
        name += UtilsStrings.isEmptyOrNull(item.getSurname()) ? "" : item.getSurname();
        holder.name.setText(name);

        String course = "";
        // A missing course makes get(...) or getName() throw NullPointerException; it is caught
        // and course stays "".
        try{
            CourseRepository courseRepository = new CourseRepository();
            course = courseRepository.get(item.getCourseId()).getName();
        } catch(NullPointerException e){
            e.printStackTrace();
        }

        // An empty course name sends the user to the login screen. The cast requires the context
        // to be an Activity, and binding of this row continues after finish.
        if(UtilsStrings.isEmptyOrNull(course)){
            Intent intent = new Intent(context, LoginScreen_.class );
            intent.putExtra("fromError",true);

            context.startActivity(intent);
            ((Activity)context).finish();

        }

        try{
            holder.course.setText(course);
        }catch(NullPointerException e){
           holder.course.setText("");
        }

        // Both branches skip Picasso's memory and network caches, so the avatar is fetched again
        // on every bind. An empty URL loads the placeholder directly, and a failed URL load also
        // shows it.
        if (UtilsStrings.isEmptyOrNull(item.getAvatarUrl())) {
            Picasso.get()
                    .load(R.drawable.avatar_placeholder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.avatar);
        } else {
            Picasso.get()
                    .load(item.getAvatarUrl())
                    .error(ContextCompat.getDrawable(context, R.drawable.avatar_placeholder))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.avatar_placeholder))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.avatar);
        }


        // The background is chosen by exact, case-sensitive match against ten fixed course names;
        // any other value, including "", gets locker_default.
        if(course.equals("Ben & Brenda")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_ben_brenda));
        }else if(course.equals("Emma")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_emma));
        }else if(course.equals("Linda")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_linda));
        }else if(course.equals("Marcia")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_marcia));
        }else if(course.equals("Mousy")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_mousy));
        }else if(course.equals("Oliver")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_oliver));
        }else if(course.equals("Pam & Paul")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_pam_paul));
        }else if(course.equals("Sam")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_sam));
        }else if(course.equals("Tweens 1")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_ap1));
        }else if(course.equals("Tweens 2")){
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_ap2));
        }else{
            holder.bg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.locker_default));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A position outside 0..size-1 throws.
     */
    public StudentDataNoDB getItem(int position){
        return data.get(position);
    }

    public void setClickListener(StudentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface StudentClickListener {
        void onItemClicked(View view, StudentDataNoDB studentData);
    }

    /**
     * Non-static so bind can reach the adapter's clickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bg;
        public ImageView avatar;
        public TextView name;
        public TextView course;

        ViewHolder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.row_student_bg);
            avatar = itemView.findViewById(R.id.row_student_avatar);
            name = itemView.findViewById(R.id.row_student_name);
            course = itemView.findViewById(R.id.row_student_course);
        }

        void bind(View view, StudentDataNoDB item) {
            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            itemView.setOnClickListener(v -> clickListener.onItemClicked(view, item));
        }
    }
}
