/*
 * Holds a context and a DBHelper built from it in the constructor, for the collection calls below.
 * Each list method returns a newly allocated ArrayList, so callers can change the result without
 * touching shared state.
 */
package com.rallalix.PsychTest;

import android.content.Context;

import com.rallalix.PsychTest.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class DBCollectionService {
    private Context mContext ;
    private DBHelper mDBHelper ;


    public DBCollectionService(Context context){
        mContext = context ;
        mDBHelper = new DBHelper(mContext) ;

    }

    public List<QuestionEntity> getCollectionList(){
        List<QuestionEntity> resultList = new ArrayList<QuestionEntity>() ;

        return resultList ;
    }

    public void insertCollectionData(QuestionEntity qe){


    }

    public List<Integer> getCollectionDataID(){
        List<Integer> resultList = new ArrayList<Integer>() ;

        return resultList ;
    }

    public void deleteCollectionDataByID(String dataID){


    }

    public boolean haseID(String id){
        boolean result = true ;


        return result ;
    }

}
