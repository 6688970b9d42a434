/*
 * Holds the server address and the full URL of each web method, plus a few fixed string values.
 * SERVER_URL comes from the server.url system property when set, otherwise the default; every
 * endpoint is that base with a method name appended, computed once when the class loads.
 */
package renrelio.hunarshanas.Utils;

public class URLs {

    public static String SERVER_URL = System.getProperty("server.url", "http://service.app.example/ServiceProvider.asmx/");
    public static String Location_Services = SERVER_URL+"Get_AllLocations_Services";
    public static String Dashboard_Data = SERVER_URL+"Get_Data_ForDashboard";
    public static String User_Info = SERVER_URL+"Get_UserInfo";
    public static String ServiceWise_Data = SERVER_URL+"Get_ServiceWise_ProvidersData";
    public static String ReviewsData = SERVER_URL+"Get_ProvRatings";
    public static String AuthenticateUser = SERVER_URL+"User_Authentication";
    public static String RegisterUser = SERVER_URL+"User_Registration";
    public static String Edit_Service = SERVER_URL+"Edit_Delete_UserServData";
    public static String Add_Service = SERVER_URL+"Insert_User_Service_Data";
    public static String Edit_UserData = SERVER_URL+"update_user_info";
    public static String Upload_UserImage = SERVER_URL+"update_userimage";
    public static String Call_Initiated = SERVER_URL+"Call_Intitiated";
    public static String Get_Notifications = SERVER_URL+"Get_DataFor_Notification";
    public static String Rate_UserJob = SERVER_URL+"Rate_UserJob";
    public static String Delete_UserJob = SERVER_URL+"Delete_UserJob";
    public static String Insert_Feedback = SERVER_URL+"Insert_Feedback";

    /**
     * These values are fixed literals, not derived from SERVER_URL, so server.url does not change
     * them.
     */
    public static String GuestUserID = "468";
    public static String GuestMobileNo = "+920000000000";
    public static String TokenID = "YOUR_TOKEN_ID";
    public static String ANDROID_ID = "android_id";

    public static String Register_GuestUser = SERVER_URL+"Register_GuestUser";
    public static String Users_FromQR = SERVER_URL+"Users_FromQRCode";


}
