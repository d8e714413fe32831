package com.torravan.chatuidemo.babaui.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSettingProvider {

    private static  final String MAIN_SETTING = "main_setting";

    private static final Object mLock_Main_Setting = new Object();

    public static void setAccessToken(Context context,boolean access_token) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("access", access_token);
            editor.commit();
        }
    }


    public static boolean getAccessToken(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getBoolean("access", false);
        }
    }

    public static void setNickName(Context context,String nickname) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("nickname", nickname);
            editor.commit();
        }
    }

    public static String getNickName(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("nickname", "");
        }
    }


    public static void setUserName(Context context,String username) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", username);
            editor.commit();
        }
    }



    public static String getUserName(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("username", "");
        }
    }

    public static void setFilterVip(Context context,String filtervip) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filtervip", filtervip);
            editor.commit();
        }
    }

    public static String getFilterVip(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filtervip", "");
        }
    }



    public static void setFilterBitrh(Context context,String filterbirth) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filterbirth", filterbirth);
            editor.commit();
        }
    }

    public static String getFilterBitrh(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filterbirth", "");
        }
    }


    public static void setFilterPlace(Context context,String filterplace) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filterplace", filterplace);
            editor.commit();
        }
    }

    public static String getFilterPlace(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filterplace", "");
        }
    }

    public static void setFilterUniversity(Context context,String filterplace) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filteruniversity", filterplace);
            editor.commit();
        }
    }

    public static String getFilterUniversity(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filteruniversity", "");
        }
    }


    public static void setFilterHighschool(Context context,String filterplace) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("highschool", filterplace);
            editor.commit();
        }
    }

    public static String getFilterHighschool(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("highschool", "");
        }
    }





    public static void setFilterSex(Context context,String filtersex) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filtersex", filtersex);
            editor.commit();
        }
    }

    public static String getFilterSex(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filtersex", "");
        }
    }


    public static void setFilterTime(Context context,String filtertime) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filtertime", filtertime);
            editor.commit();
        }
    }

    public static String getFilterTime(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filtertime", "");
        }
    }



    public static void setFilterAge(Context context,String filterage) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("filterage", filterage);
            editor.commit();
        }
    }

    public static String getFilterAge(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("filterage", "");
        }
    }


    public static void setFilterPrimaryschool(Context context,String primaryschool) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("primaryschool", primaryschool);
            editor.commit();
        }
    }

    public static String getFilterPrimaryschool(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("primaryschool", "");
        }
    }





    public static void setUniqueid(Context context,String uniqueid) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uniqueid", uniqueid);
            editor.commit();
        }
    }


    public static String getUniqueid(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("uniqueid", "");
        }
    }



    public static void setPhone(Context context,String phone) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("phone", phone);
            editor.commit();
        }
    }

    public static String getPhone(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("phone", "");
        }
    }


    public static void setSpecialwords(Context context,String specialwords) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("specialwords", specialwords);
            editor.commit();
        }
    }

    public static String getSpecialwords(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("specialwords", "");
        }
    }



    public static void setAge(Context context,String age) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("age", age);
            editor.commit();
        }
    }

    public static String getAge(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("age", "");
        }
    }


    public static void setHeight(Context context,String height) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("height", height);
            editor.commit();
        }
    }

    public static String getHeight(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("height", "");
        }
    }


    public static void setWeight(Context context,String weight) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("weight", weight);
            editor.commit();
        }
    }

    public static String getWeight(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("weight", "");
        }
    }


    public static void setIntroduction(Context context,String introduction) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("introduction", introduction);
            editor.commit();
        }
    }

    public static String getIntroduction(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("introduction", "");
        }
    }

    public static void setIdentity(Context context,String identity) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("identity", identity);
            editor.commit();
        }
    }


    public static String getIdentity(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("identity", "");
        }
    }

    public static void setUserId(Context context,String identity) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userid", identity);
            editor.commit();
        }
    }

    public static String getUserId(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("userid", "");
        }
    }




    public static void setFirstLogin(Context context,String firstlogin) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("firstlogin", firstlogin);
            editor.commit();
        }
    }

    public static String getFirstLogin(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("firstlogin", "");
        }
    }


    public static void setUsersig(Context context,String firstlogin) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("usersig", firstlogin);
            editor.commit();
        }
    }

    public static String getUsersig(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("usersig", "");
        }
    }

    public static void setVideo(Context context,String video) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("video", video);
            editor.commit();
        }
    }


    public static String getVideo(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("video", "");
        }
    }





    public static void setUnRedMesCount(Context context,int num) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("numb", num);
            editor.commit();
        }
    }

    public static int getUnRedMesCount(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("numb", 0);
        }
    }


    public static void setUnRedKefuCount(Context context,int num) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("kefunumb", num);
            editor.commit();
        }
    }

    public static int getUnRedKefuCount(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("kefunumb", 0);
        }
    }




    public static void setUnReadDynamicCount(Context context,int num) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("unreaddynamic", num);
            editor.commit();
        }
    }

    public static int getUnReadDynamicCount(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("unreaddynamic", 0);
        }
    }


    public static void setCity(Context context,String num) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("city", num);
            editor.commit();
        }
    }

    public static String getCity(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("city", "");
        }
    }




    public static void setLog(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("log", log);
            editor.commit();
        }
    }

    public static String getLog(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("log", "");
        }
    }



    public static void setLat(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("lat", log);
            editor.commit();
        }
    }

    public static String getLat(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("lat", "");
        }
    }







    public static void setAvatar(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("avatar", log);
            editor.commit();
        }
    }

    public static String getAvatar(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("avatar", "");
        }
    }




    public static void setShareAvatar(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("shareavatar", log);
            editor.commit();
        }
    }

    public static String getShareAvatar(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("shareavatar", "");
        }
    }

    public static void setIdentityImg(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("identityimg", log);
            editor.commit();
        }
    }

    public static String getIdentityImg(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("identityimg", "");
        }
    }


    public static void setIndustryImg(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("industryimg", log);
            editor.commit();
        }
    }

    public static String getIndustryImg(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("industryimg", "");
        }
    }

    public static void setMaterial(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("material", log);
            editor.commit();
        }
    }

    public static String getMaterial(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("material", "");
        }
    }


    public static void setMaterialid(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("materialid", log);
            editor.commit();
        }
    }

    public static String getMaterialid(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("materialid", "");
        }
    }

    public static void setBirth(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("birth", log);
            editor.commit();
        }
    }

    public static String getBirth(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("birth", "");
        }
    }


    public static void setEducation(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("education", log);
            editor.commit();
        }
    }

    public static String getEducation(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("education", "");
        }
    }



    public static void setUniversity(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("university", log);
            editor.commit();
        }
    }

    public static String getUniversity(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("university", "");
        }
    }


    public static void setMajor(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("major", log);
            editor.commit();
        }
    }

    public static String getMajor(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("major", "");
        }
    }


    public static void setRole(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("role", log);
            editor.commit();
        }
    }

    public static String getRole(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("role", "");
        }
    }


    public static void setGender(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gender", log);
            editor.commit();
        }
    }

    public static String getGender(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("gender", "");
        }
    }

    public static void setConstellation(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("constellation", log);
            editor.commit();
        }
    }

    public static String getConstellation(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("constellation", "");
        }
    }




    public static void setGrade(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("grade", log);
            editor.commit();
        }
    }

    public static String getGrade(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("grade", "");
        }
    }


    public static void setHomeGrade(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("homegrade", log);
            editor.commit();
        }
    }

    public static String getHomeGrade(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("homegrade", "");
        }
    }


    public static void setHomeGradeName(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("homegradeName", log);
            editor.commit();
        }
    }

    public static String getHomeGradeName(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("homegradeName", "");
        }
    }

    public static void setSaveCardNumb(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("cardnumb", log);
            editor.commit();
        }
    }

    public static String getSaveCardNumb(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("cardnumb", "");
        }
    }


    public static void setSaveCardUserName(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("cardusername", log);
            editor.commit();
        }
    }

    public static String getSaveCardUserName(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("cardusername", "");
        }
    }


    public static void setScreenDir(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("dir", log);
            editor.commit();
        }
    }

    public static String getScreenDir(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("dir", "");
        }
    }



    public static void setClass(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("class", log);
            editor.commit();
        }
    }

    public static String getClass(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("class", "");
        }
    }



    public static void setSchool(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("school", log);
            editor.commit();
        }
    }

    public static String getSchool(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("school", "");
        }
    }



    public static void setStartyear(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("startyear", log);
            editor.commit();
        }
    }

    public static String getStartyear(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("startyear", "");
        }
    }





    public static void setSubject(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("subject", log);
            editor.commit();
        }
    }

    public static String getSubject(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("subject", "");
        }
    }



    public static void setSubjectName(Context context,String log) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("subjectname", log);
            editor.commit();
        }
    }

    public static String getSubjectName(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getString("subjectname", "");
        }
    }




    public static void setUnReadCount(Context context,int count) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("un_read_count", count);
            editor.commit();
        }
    }

    public static int getUnReadCount(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("un_read_count", 0);
        }
    }



    public static void setIsFirst(Context context,int isFirst) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("isfirst", isFirst);
            editor.commit();
        }
    }

    public static int getIsFirst(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("isfirst", 0);
        }
    }

    public static void setUnReadMessageCount(Context context,int count) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = context.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("messagecount", count);
            editor.commit();
        }
    }

    public static int getUnReadMessageCount(Context mContext) {
        synchronized (mLock_Main_Setting) {
            SharedPreferences preferences = mContext.getSharedPreferences(MAIN_SETTING, Context.MODE_MULTI_PROCESS);
            return preferences.getInt("messagecount", 0);
        }
    }
}
