package com.app.raindrop.problemsolving.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.Model.ModDetail.GetModeratorDetail;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllmoderatorList;
import com.app.raindrop.problemsolving.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.List;

/**
 * Shows one moderator: name, picture, category, qualification and rating. The moderator comes
 * under "allmoderatorLists", either as the AllmoderatorList of a moderator-list row or as the
 * List<GetModeratorDetail> that getModeratorDetail answered (a message tapped in the
 * notifications tab). The send-message action opens SendMessageActivity for that moderator.
 */
public class ModeratorDetail extends AppCompatActivity {

    ImageView imgmoddetail;
    TextView txtmoddetailname;
    TextView txtmoddetailcategory;
    TextView txtmoddetailqualification;
    TextView txtmoddetailrating;
    Button btnmoddetailsendmessage;

    private AllmoderatorList allmoderatorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_detail);
        imgmoddetail = findViewById(R.id.imgmoddetail);
        txtmoddetailname = findViewById(R.id.txtmoddetailname);
        txtmoddetailcategory = findViewById(R.id.txtmoddetailcategory);
        txtmoddetailqualification = findViewById(R.id.txtmoddetailqualification);
        txtmoddetailrating = findViewById(R.id.txtmoddetailrating);
        btnmoddetailsendmessage = findViewById(R.id.btnmoddetailsendmessage);

        allmoderatorList = readModerator(getIntent().getExtras().getSerializable("allmoderatorLists"));
        if (allmoderatorList == null) {
            // Neither form, or an empty detail list: there is no moderator to show.
            finish();
            return;
        }

        txtmoddetailname.setText(C.getCapsSentences(allmoderatorList.getFirstName() + " " + allmoderatorList.getLastName()));
        txtmoddetailcategory.setText(getString(R.string.category_label, text(allmoderatorList.getMcName())));
        txtmoddetailqualification.setText(getString(R.string.qualification_label, text(allmoderatorList.getQualification())));
        txtmoddetailrating.setText(getString(R.string.rating_label, text(allmoderatorList.getAvgRatting())));

        String imageurl = "http://problemsolver.example/public/userProfilePic/" + allmoderatorList.getUserImage();
        Glide
                .with(this)
                .load(imageurl)
                .placeholder(R.drawable.profile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgmoddetail);

        btnmoddetailsendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModeratorDetail.this, SendMessageActivity.class);
                intent.putExtra("allmoderatorLists", allmoderatorList);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns either extra form into the AllmoderatorList that SendMessageActivity reads.
     */
    private static AllmoderatorList readModerator(Serializable extra) {
        if (extra instanceof AllmoderatorList) {
            return (AllmoderatorList) extra;
        }
        if (extra instanceof List && !((List<?>) extra).isEmpty()
                && ((List<?>) extra).get(0) instanceof GetModeratorDetail) {
            GetModeratorDetail detail = (GetModeratorDetail) ((List<?>) extra).get(0);
            AllmoderatorList moderator = new AllmoderatorList();
            moderator.setModeratorId(detail.getModeratorId());
            moderator.setMcId(detail.getMcId());
            moderator.setUgId(detail.getUgId());
            moderator.setMcName(detail.getMcName());
            moderator.setFirstName(detail.getFirstName());
            moderator.setLastName(detail.getLastName());
            moderator.setUserImage(detail.getUserImage());
            moderator.setMobileNumber(detail.getMobileNumber());
            moderator.setEmail(detail.getEmail());
            moderator.setQualification(detail.getQualification());
            moderator.setAvgRatting(detail.getAvgRatting());
            return moderator;
        }
        return null;
    }

    private static String text(String value) {
        return C.isEmpty(value) ? "-" : value;
    }
}
