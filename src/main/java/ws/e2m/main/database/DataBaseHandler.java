package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.models.BeaconSensorUserGamePoints;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Forum;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.LiveVideo;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.PhotoWallComments;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.models.VideoWallComments;
import ws.e2m.main.util.UtilClass;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.ExhibitorTags;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.MenuGroup;
import ws.e2m.main.models.MenuList;
import ws.e2m.main.models.Notification;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.models.GameAchievement;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.models.LeaderBoardSettings;
import ws.e2m.main.models.Recognition;
import ws.e2m.main.models.RecognitionBadge;
import ws.e2m.main.models.RecognitionBadgeSettings;
import ws.e2m.main.models.WayFinder;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MatchingAttendeesNew;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.SocialQASettings;
import ws.e2m.main.models.SocialQA_Answer;
import ws.e2m.main.models.SocialQA_Question;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.SessionCategory;

/**
 * The app's local SQLite database: the event data the sync stores and the screens read.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "E2M.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The tables, created with the database.
	 */
	private static final String[] TABLES = {
			"CREATE TABLE LastUpdate (Type TEXT, EventID TEXT, UserID TEXT, LastUpdateTime TEXT,"
					+ " PRIMARY KEY (Type, EventID, UserID))",
			"CREATE TABLE Event (EventID TEXT PRIMARY KEY, EventName TEXT, UserID TEXT, ShortAddress TEXT,"
					+ " StartDate TEXT, EndDate TEXT, DateFormat TEXT, Types TEXT, IsHomeMenuType TEXT,"
					+ " HomeScrollType TEXT, Twitter TEXT, LinkedIn TEXT, VenueGeoLocation TEXT,"
					+ " VenueDescription TEXT, TopBarColor TEXT, HeaderBarColor TEXT, FontColor TEXT,"
					+ " IconBackColor TEXT)",
			"CREATE TABLE Attendee (attendeeID TEXT, eventID TEXT, groupId TEXT, groupName TEXT, agendaViewType TEXT,"
					+ " Attended TEXT, attending TEXT, cannotView TEXT, privateView TEXT, IsVisible TEXT,"
					+ " isEmailDisabled TEXT, isExhibitor TEXT, isMarkSafe TEXT, isMessageDisabled TEXT,"
					+ " isPhoneNoDisabled TEXT, isShowAttendeeListDisabled TEXT, isShowCheckedInDisabled TEXT,"
					+ " isShowNetworkingDisabled TEXT, lastUpdatedDate TEXT, percentage TEXT, firstName TEXT,"
					+ " lastName TEXT, attendeeName TEXT, email TEXT, phone TEXT, company TEXT, designation TEXT,"
					+ " CountryName TEXT, CallingCode TEXT, PriorityOrder TEXT, Salutation TEXT, profile TEXT,"
					+ " simplifiedprofile TEXT, facebook TEXT, twitter TEXT, linkedIn TEXT, attendeeImage TEXT,"
					+ " UserProfileCustomQRPath TEXT, UserType TEXT, fName TEXT, lName TEXT, PRIMARY KEY (eventID, attendeeID))",
			"CREATE TABLE Settings (EventID TEXT, Name TEXT, Value TEXT, PRIMARY KEY (EventID, Name))",
			"CREATE TABLE AppSettings (EventID TEXT, ModuleID TEXT, Type TEXT, OptionCode TEXT, Status TEXT,"
					+ " Name TEXT, ImageURL TEXT, ImageBlob BLOB, OffsetImageURL TEXT, OffsetImageBlob BLOB,"
					+ " IsOffsetName TEXT, PRIMARY KEY (EventID, ModuleID, Type, OptionCode))",
			"CREATE TABLE Forum (EventID TEXT, ID TEXT, ParentID TEXT, Topic TEXT, Comment TEXT, Description TEXT,"
					+ " OwnerID TEXT, Likes TEXT, LikeBy TEXT, CommentCount TEXT, CreatedDate TEXT, AnonymousName TEXT,"
					+ " IsProfileAvailable TEXT, MentionAttendes TEXT, MentionBy TEXT, ThumbHeight TEXT, ThumbWidth TEXT,"
					+ " HashTag TEXT, RevisionNo TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE SocialWallPagination (EventID TEXT, UserID TEXT, RecordCount INTEGER, TotalPage INTEGER,"
					+ " CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE PhotoWall (EventID TEXT, PhotoInstanceID TEXT, UserID TEXT, FilePath TEXT, TotalLike TEXT,"
					+ " LikedUsers TEXT, TotalComment TEXT, CreatedDate TEXT, PRIMARY KEY (EventID, PhotoInstanceID))",
			"CREATE TABLE PhotoWall_Comment (EventID TEXT, CommentID TEXT, PhotoInstanceID TEXT, UserID TEXT,"
					+ " Comment TEXT, CreatedDate TEXT, PRIMARY KEY (EventID, CommentID))",
			"CREATE TABLE VideoWall (EventID TEXT, VideoID TEXT, Caption TEXT, CategoryID TEXT, ThumbPath TEXT,"
					+ " VideoPath TEXT, TotalLike TEXT, LikedUsers TEXT, PRIMARY KEY (EventID, VideoID))",
			"CREATE TABLE VideoWall_Comment (EventID TEXT, CommentID TEXT, VideoID TEXT, UserID TEXT, Comment TEXT,"
					+ " CreatedDate TEXT, PRIMARY KEY (EventID, CommentID))",
			"CREATE TABLE VideoLibrary (EventID TEXT, ResourceID TEXT, CategoryID TEXT, ResourceName TEXT,"
					+ " ResourceURL TEXT, ResourceTypeID TEXT, IsSecured TEXT, PRIMARY KEY (EventID, ResourceID))",
			"CREATE TABLE LiveVideo (EventID TEXT PRIMARY KEY, VideoURL TEXT)",
			"CREATE TABLE AppPrivilege (EventID TEXT, UserID TEXT, PrivilegeID TEXT, PRIMARY KEY (EventID, UserID, PrivilegeID))",
			// Session Q&A, speakers and exhibitors
			"CREATE TABLE SessionQA (EventID TEXT, SessionID TEXT, ActiveSessionQA TEXT, QAActivatedOn TEXT,"
					+ " QADeactivatedOn TEXT, PRIMARY KEY (EventID, SessionID))",
			"CREATE TABLE SessionQACategory (EventID TEXT, ID TEXT, SessionID TEXT, Name TEXT, DisplayOrder TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE SessionQuestion (EventID TEXT, ID TEXT, ParentID TEXT, CategoryID TEXT, Name TEXT,"
					+ " Reactions TEXT, Comments TEXT, ReactedBy TEXT, Type TEXT, IsViewed TEXT, LastModifiedDate TEXT,"
					+ " PostedByID TEXT, IsOffline TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE SessionQAReactions (EventID TEXT, ID TEXT, QuestionID TEXT, UserID TEXT, Type TEXT,"
					+ " IsOffline TEXT, LastModifiedDate TEXT, PRIMARY KEY (EventID, QuestionID, UserID))",
			"CREATE TABLE SessionQAComments (EventID TEXT, ID TEXT, QuestionID TEXT, Comment TEXT, PostedByID TEXT,"
					+ " LastModifiedDate TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Speaker (EventID TEXT, instanceId TEXT, Salutation TEXT, fName TEXT, lName TEXT,"
					+ " speakerFirstName TEXT, speakerLastName TEXT, speakerName TEXT, company TEXT, designation TEXT,"
					+ " email TEXT, phone TEXT, city TEXT, state TEXT, country TEXT, speakerProfile TEXT, speakerImage TEXT,"
					+ " sessions TEXT, isFeaturedSpeaker TEXT, showEmail TEXT, facebook TEXT, twitter TEXT, linkedIn TEXT,"
					+ " website TEXT, meetingAttendeeList TEXT, lastUpdatedDate TEXT, PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE Exhibitor (EventID TEXT, instanceId TEXT, exhibitorName TEXT, description TEXT, typeID TEXT,"
					+ " booth TEXT, geoLocation TEXT, email TEXT, phone TEXT, website TEXT, logo TEXT, productIDs TEXT,"
					+ " PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE ExhibitorTags (EventID TEXT, ID TEXT, exhibitorID TEXT, tag TEXT, PRIMARY KEY (EventID, ID))",
			// Layout children; the event home's menus and screens; sign-in and the event list
			"CREATE TABLE LayoutChild (eventID TEXT, type TEXT, key TEXT, value TEXT, displayName TEXT,"
					+ " PRIMARY KEY (eventID, type, key))",
			"CREATE TABLE Menu (EventID TEXT, ID TEXT, Text TEXT, Description TEXT, DisplayOrder TEXT, ParentID TEXT,"
					+ " PrivilegeCodes TEXT, MenuIconServerPath TEXT, MenuImageBlob BLOB, IsFooter TEXT,"
					+ " BottomDisplayOrder TEXT, IsHome TEXT, HomeMenuDisplayOrder TEXT, IsDefaultMenu TEXT,"
					+ " IsSystemMenu TEXT, ItemIDs TEXT, MenuType TEXT, HeaderCaptionList TEXT, HeaderCaptionDetails TEXT,"
					+ " HomeTemplateID TEXT, IsMoreMenu TEXT, MoreMenuDisplayOrder TEXT, IsHomeMenuGroup TEXT,"
					+ " GroupMenuDisplayOrder TEXT, GroupParentID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MenuGroup (EventID TEXT, ID TEXT, Name TEXT, ImageUrl TEXT, HomeMenuDisplayOrder INTEGER,"
					+ " MenuGroupIconLocalPath TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE HomeMenuTemplate (EventID TEXT, ID TEXT, Name TEXT, Columns INTEGER, ScrollMode TEXT,"
					+ " BackgroundColor TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Notification (Id TEXT, title TEXT, dateTime TEXT, screenId TEXT, eventId TEXT, userId TEXT,"
					+ " isRead TEXT, PRIMARY KEY (eventId, Id, dateTime, title))",
			"CREATE TABLE UsefulInfo (EventID TEXT, ID TEXT, Title TEXT, Description TEXT, DisplayOrder TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Contributor (EventID TEXT, ID TEXT, OwnerID TEXT, FirstName TEXT, LastName TEXT,"
					+ " Designation TEXT, Company TEXT, PRIMARY KEY (EventID, ID, OwnerID))",
			"CREATE TABLE AppContent (EventID TEXT, Category TEXT, Name TEXT, Description TEXT,"
					+ " PRIMARY KEY (Category, Name))",
			"CREATE TABLE UserPrivilege (EventID TEXT, UserID TEXT, PrivilegeCode TEXT,"
					+ " PRIMARY KEY (EventID, UserID, PrivilegeCode))",
			"CREATE TABLE User (userID TEXT PRIMARY KEY, firstName TEXT, lastName TEXT, email TEXT, imagePath TEXT,"
					+ " qRImagePath TEXT, company TEXT, designation TEXT, contactNo TEXT, city TEXT, state TEXT, Country TEXT,"
					+ " CountryID TEXT, profile TEXT, facebook TEXT, twitter TEXT, linkedIn TEXT, RoleCode TEXT,"
					+ " MakeMeVisible TEXT, isE2mUser TEXT, isEmailDisabled TEXT, isPhoneNoDisabled TEXT,"
					+ " isMessagingDisabled TEXT, isGameTNCApplied TEXT, privateView TEXT, cannotView TEXT, ssoDetails TEXT)",
			"CREATE TABLE ClientData (ClientId TEXT PRIMARY KEY, headerText TEXT, userRegistration TEXT,"
					+ " RegistrationEnabledClientID TEXT, IsUserProvidesOwnPassword TEXT, LinkedInAuthEnabled TEXT,"
					+ " SSOEnabled TEXT, SSOUrl TEXT, directURL TEXT, MandatoryUpdate TEXT, AppVersion TEXT)",
			"CREATE TABLE SSODetail (ClientId TEXT, EmailDomain TEXT, SSOUrl TEXT, PRIMARY KEY (ClientId, EmailDomain))",
			"CREATE TABLE ExceptionEmail (ClientId TEXT, Email TEXT, PRIMARY KEY (ClientId, Email))",
			"CREATE TABLE APIGateWaySettings (Type TEXT PRIMARY KEY, URL TEXT, APIKey TEXT)",
			"CREATE TABLE CountryList (CountryID TEXT PRIMARY KEY, CountryName TEXT, CallingCode TEXT, ISO TEXT)",
			"CREATE TABLE EventFilter (ID TEXT PRIMARY KEY, Name TEXT)",
			"CREATE TABLE EventMediaInfo (EventID TEXT, ID TEXT, Type TEXT, URI TEXT, Switch TEXT, TimeSpan TEXT,"
					+ " ScreenX TEXT, ScreenY TEXT, FolderName TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Banner (EventId TEXT, BannerID TEXT, Name TEXT, Interval TEXT, Url TEXT, ImagePath TEXT,"
					+ " Blob BLOB, PRIMARY KEY (EventId, BannerID))",
			"CREATE TABLE OpenEvents (EventID TEXT PRIMARY KEY, EventName TEXT, DateFormat TEXT, ShortAddress TEXT,"
					+ " StartDate TEXT, EndDate TEXT, StartDateFormatted TEXT, EndDateFormatted TEXT, EventLogo TEXT)",
			"CREATE TABLE Disclaimer (ID TEXT, EventID TEXT, Title TEXT, Description TEXT, Frequency TEXT, Status TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE Tutorial (ID TEXT, EventID TEXT, ImageURL TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE UserPushGroup (EventID TEXT, UserID TEXT, GroupIDs TEXT, PRIMARY KEY (EventID, UserID))",
			// Floor maps, their booths and the booths' mappings (ParseDynamicFloorMap), and the way
			// finder's routes between booths.
			"CREATE TABLE DynamicFloorMap (EventID TEXT, FloorMapID TEXT, FloorMapName TEXT, ImageFilePath TEXT,"
					+ " TotalHeight TEXT, TotalWidth TEXT, PRIMARY KEY (EventID, FloorMapID))",
			"CREATE TABLE DynamicBooth (EventID TEXT, FloorMapID TEXT, RoomID TEXT, RoomName TEXT, RoomDescription TEXT,"
					+ " Left TEXT, Top TEXT, Right TEXT, Bottom TEXT, Height TEXT, Width TEXT, EntityType TEXT,"
					+ " PRIMARY KEY (EventID, FloorMapID, RoomID))",
			"CREATE TABLE DynamicMapping (EventID TEXT, MapID TEXT, FloormapID TEXT, RoomID TEXT, ExhibitorID TEXT,"
					+ " PRIMARY KEY (EventID, MapID))",
			// Resources: documents and their categories; resource lists are layout children of type "12".
			"CREATE TABLE Resource (EventID TEXT, ResourceID TEXT, ResourceName TEXT, ResourceURL TEXT, ResourceTypeID TEXT,"
					+ " CategoryID TEXT, CategoryName TEXT, CategoryCaption TEXT, IsSecured TEXT, IsCategory TEXT,"
					+ " PRIMARY KEY (EventID, ResourceID))",
			// Games: badges and the user's scores in them, the leaderboard, the treasure hunt's beacons.
			"CREATE TABLE BadgeUserSpecific (EventID TEXT, InstanceID TEXT, BadgeTitle TEXT, BadgeDescription TEXT,"
					+ " BadgeIconUrl TEXT, BadgeType TEXT, BadgeActivatedOn TEXT, PRIMARY KEY (EventID, InstanceID))",
			"CREATE TABLE GameLocation (EventID TEXT, InstanceID TEXT, BadgeID TEXT, Name TEXT, Points TEXT, IsCompleted TEXT,"
					+ " gameAttempt TEXT, retriesLeft TEXT, PRIMARY KEY (EventID, BadgeID, InstanceID))",
			"CREATE TABLE LeaderBoardSettings (EventID TEXT PRIMARY KEY, ClientID TEXT, AWSurl TEXT, AwsHeader TEXT)",
			"CREATE TABLE GameLeader (EventID TEXT, Kind TEXT, ID TEXT, Name TEXT, Points TEXT, Rank TEXT,"
					+ " PRIMARY KEY (EventID, Kind, ID))",
			"CREATE TABLE GameAchievementsUserActions (EventID TEXT, ID TEXT, Title TEXT, Points TEXT, Date TEXT)",
			"CREATE TABLE GameAchievementsBadges (EventID TEXT, Kind TEXT, ID TEXT, Title TEXT, Points TEXT, Date TEXT,"
					+ " PRIMARY KEY (EventID, Kind, ID))",
			"CREATE TABLE LeaderBoardRecognition (EventID TEXT, ID TEXT, Name TEXT, Points TEXT, Rank TEXT)",
			"CREATE TABLE BeaconSensorGameSetting (EventID TEXT, ParentID TEXT, Name TEXT, Major TEXT, Minor TEXT,"
					+ " TreasurePoints TEXT, PRIMARY KEY (EventID, ParentID))",
			"CREATE TABLE BeaconSensorUserGamePoints (EventID TEXT, ParentID TEXT, UserID TEXT, Points TEXT,"
					+ " PRIMARY KEY (EventID, ParentID, UserID))",
			"CREATE TABLE BeaconPopUp (EventID TEXT, UserID TEXT, Major TEXT, Minor TEXT, DateTime TEXT, Description TEXT)",
			// Recognition: settings, badges and the recognitions given.
			"CREATE TABLE RecognitionSettings (EventID TEXT PRIMARY KEY, IsRecognitionEnable TEXT, GiveFeedbackButtonText TEXT)",
			"CREATE TABLE RecognitionBadge (EventID TEXT, BadgeID TEXT, BadgeName TEXT, BadgeIconUrl TEXT, DisplayOrder TEXT,"
					+ " PRIMARY KEY (EventID, BadgeID))",
			"CREATE TABLE Recognition (EventID TEXT, RecognitionID TEXT, RecognizerID TEXT, RecognizerFirstName TEXT,"
					+ " RecognizerLastName TEXT, RecognizerImage TEXT, ReceiverID TEXT, BadgeID TEXT, BadgeName TEXT, Comment TEXT,"
					+ " CreatedDate TEXT, PRIMARY KEY (EventID, RecognitionID))",
			// The way finder's routes; attendees, social Q&A, posts and messages
			"CREATE TABLE WayFinder (EventID TEXT, WayID TEXT, FloormapID TEXT, SourceRoomID TEXT,"
					+ " DestinationRoomID TEXT, RouteName TEXT, Coordinates TEXT, LastModifiedDate TEXT,"
					+ " PRIMARY KEY (EventID, WayID))",
			"CREATE TABLE AttendeePagination (EventID TEXT, UserID TEXT, RecordCount INTEGER, TotalPage INTEGER,"
					+ " CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT, PageLength INTEGER,"
					+ " PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE EntityPagination (EntityType TEXT, EventID TEXT, UserID TEXT, RecordCount INTEGER,"
					+ " TotalPage INTEGER, CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT,"
					+ " PageLength INTEGER, PRIMARY KEY (EntityType, EventID, UserID))",
			"CREATE TABLE GroupAttendee (EventID TEXT, GroupID TEXT, GroupName TEXT, PRIMARY KEY (EventID, GroupID))",
			"CREATE TABLE GroupedAttendee (EventID TEXT, ID TEXT, GroupID TEXT, AttendeeID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MatchCategoryCollection (EventID TEXT, ID TEXT, CategoryName TEXT, Keyword TEXT,"
					+ " DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE AttendeeKeyword (EventID TEXT, ID TEXT, AttendeeID TEXT, KeywordID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MatchingAttendees (EventID TEXT, ID TEXT, UserID TEXT, AttendeeID TEXT, Percentage TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE ProfileImage (EventID TEXT, ID TEXT, UserID TEXT, ImageUrl TEXT, IsDefault TEXT, Position TEXT,"
					+ " PRIMARY KEY (EventID, ID))",
			"CREATE TABLE MarkSafeSettings (EventID TEXT PRIMARY KEY, ActionTakenCntMsg TEXT, YetToTakenCntMsg TEXT,"
					+ " AssistButtonCaption TEXT)",
			"CREATE TABLE SocialQAQuestion (EventID TEXT, QuestionID TEXT, QuestionText TEXT, CategoryID TEXT,"
					+ " SubCategoryID TEXT, PostedBy TEXT, CreateDate TEXT, ModifiedDate TEXT, PRIMARY KEY (EventID, QuestionID))",
			"CREATE TABLE SocialQAAnswer (EventID TEXT, AnswerID TEXT, AnswerText TEXT, QuestionID TEXT, PostedBy TEXT,"
					+ " NodifiedBy TEXT, ModifiedDate TEXT, PRIMARY KEY (EventID, AnswerID))",
			"CREATE TABLE SocialQASettings (EventID TEXT, UserID TEXT, IsSettingEnable TEXT, IsAllowAskQuestion TEXT,"
					+ " IsAllowWriteAnser TEXT, IsAllowEditAnswer TEXT, PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE Nodes (eventID TEXT, NodeID TEXT, NodeName TEXT, NodeDesc TEXT, ImageURL TEXT, UserID TEXT,"
					+ " CreatedBy TEXT, CreatedDate TEXT, ModifiedBy TEXT, ModifiedDate TEXT, IsArchived TEXT, IsAuthorised TEXT,"
					+ " IsMute TEXT, IsNodeowner TEXT, IsOneToOne TEXT, IsOpen TEXT, IsPrivate TEXT, LastPostedBy TEXT,"
					+ " LastPostedDate TEXT, LastPostedMessage TEXT, ShowUser TEXT, Starred TEXT, TextBelow TEXT,"
					+ " TimestampModified TEXT, TwilioChannelSid TEXT, UnReadCount TEXT, PRIMARY KEY (eventID, NodeID))",
			"CREATE TABLE NodeSettings (EventID TEXT PRIMARY KEY, IsAllowGroupCreation TEXT)",
			"CREATE TABLE NodeDetails (EventID TEXT, NodeID TEXT, MessageID TEXT, UserID TEXT, Message TEXT, DateTime TEXT,"
					+ " CFile TEXT, PRIMARY KEY (EventID, NodeID, MessageID))",
			"CREATE TABLE MsgDetail (EventID TEXT, MessageID TEXT, SenderID TEXT, ReceiverID TEXT, SenderName TEXT,"
					+ " SenderImage TEXT, MessageContent TEXT, DateTime TEXT, IsViewed TEXT, PRIMARY KEY (EventID, MessageID))",
			"CREATE TABLE MsgList (EventID TEXT, UserID TEXT, SenderID TEXT, SenderName TEXT, SenderImage TEXT,"
					+ " LastMessage TEXT, DateTime TEXT, MessageCount TEXT, PRIMARY KEY (EventID, UserID, SenderID))",
			"CREATE TABLE IF NOT EXISTS UserPushGroupSubscribe (EventID TEXT, UserID TEXT, GroupIDs TEXT,"
					+ " PRIMARY KEY (EventID, UserID))",
			// Agenda, notes and meetings
			"CREATE TABLE Session (instanceId TEXT, EventID TEXT, parentID TEXT, isSession TEXT, title TEXT, LocationID TEXT,"
					+ " location TEXT, conferenceDetails TEXT, startDate TEXT, endDate TEXT, startTime TEXT,"
					+ " endTime TEXT, speakers TEXT, categoryIDs TEXT, TrackBackgroundColor TEXT, ButtonOptions TEXT,"
					+ " CapacityEnabled TEXT, ClosingTimeText TEXT, IsContinueNextDay TEXT, IsSpeakerVisible TEXT,"
					+ " IsVisible TEXT, IsQAAutoPublish TEXT, QACommentEnabled TEXT, QADisplayUpvoteEnabled TEXT,"
					+ " QAUpvoteEnabled TEXT, SubmitAnonymously TEXT, UtcstartTime TEXT, UtcendTime TEXT,"
					+ " PRIMARY KEY (EventID, instanceId))",
			"CREATE TABLE SessionCategory (instanceID TEXT, EventID TEXT, title TEXT, PRIMARY KEY (EventID, instanceID))",
			"CREATE TABLE EntityOptions (ID TEXT, EventID TEXT, EntityType TEXT, Name TEXT, NameOff TEXT, ImageURI TEXT,"
					+ " ImageURI2 TEXT, EntityIconBlob BLOB, EntityIconBlob2 BLOB, PRIMARY KEY (EventID, EntityType, ID))",
			"CREATE TABLE Bookmark (BookmarkID TEXT, EventID TEXT, UserID TEXT, EntityType TEXT, InstanceID TEXT,"
					+ " PRIMARY KEY (EventID, BookmarkID))",
			"CREATE TABLE Itinerary (EventID TEXT, UserID TEXT, SessionID TEXT, IsRemovable TEXT,"
					+ " PRIMARY KEY (EventID, UserID, SessionID))",
			"CREATE TABLE Note (InstanceID TEXT, EventID TEXT, UserID TEXT, SessionID TEXT, Note TEXT,"
					+ " LastModifiedDate TEXT, PRIMARY KEY (EventID, InstanceID))",
			"CREATE TABLE Alert (AlertID TEXT, EventID TEXT, UserID TEXT, RecipientID TEXT, Title TEXT, Description TEXT,"
					+ " AlertDate TEXT, AlertTime TEXT, PostBack TEXT, PostBackMsg TEXT, PRIMARY KEY (EventID, AlertID))",
			"CREATE TABLE Meeting (MeetingID TEXT, EventID TEXT, MeetingTitle TEXT, MeetingDescription TEXT,"
					+ " MeetingDate TEXT, MeetingStartTime TEXT, MeetingEndTime TEXT, MeetingStartDateTime TEXT,"
					+ " MeetingEndDateTime TEXT, MeetingVenue TEXT, MeetingVenueID TEXT, LocationText TEXT,"
					+ " RequestedBy TEXT, RequestedTo TEXT, IsAccepted TEXT, IsDeclined TEXT, IsCanceled TEXT,"
					+ " IsRead TEXT, TopicID TEXT, UpdateReason TEXT, TimeZoneName TEXT, PRIMARY KEY (EventID, MeetingID))",
			"CREATE TABLE MeetingConfigurationAttendee (EventID TEXT PRIMARY KEY, SetUpMeeting TEXT,"
					+ " ActivationStartDate TEXT, ActivationStartTime TEXT, ActivationEndDate TEXT, ActivationEndTime TEXT,"
					+ " TimeSlot TEXT, LastModifiedDateTime TEXT, TimeZoneName TEXT, TimeZoneID TEXT,"
					+ " UserSelectLocation TEXT, OpenLocation TEXT, AttendeeLabIcon TEXT, AcceptedHexCode TEXT,"
					+ " CanceledHexCode TEXT, PendingConfHexCode TEXT, MeetingHeaderText TEXT,"
					+ " HeaderMeetingDetailText TEXT, HeaderLocationText TEXT)",
			"CREATE TABLE MeetingConfigurationGenuis (EventID TEXT PRIMARY KEY, ActivationEndDate TEXT,"
					+ " ActivationEndTime TEXT, GeniusLabIcon TEXT, MeetingHeaderText TEXT)",
			"CREATE TABLE MeetingLocation (LocationID TEXT, EventID TEXT, LocationName TEXT,"
					+ " IsDateRangeValidationEnable TEXT, LocationStartDate TEXT, LocationStartTime TEXT,"
					+ " LocationEndDate TEXT, LocationEndTime TEXT, PRIMARY KEY (EventID, LocationID))",
			"CREATE TABLE MeetingTopic (TopicID TEXT, EventID TEXT, name TEXT, description TEXT, ExpertID TEXT,"
					+ " PRIMARY KEY (EventID, TopicID))",
			"CREATE TABLE MeetingUserType (UserID TEXT, EventID TEXT, UserType TEXT, PRIMARY KEY (EventID, UserID))",
	};

	/**
	 * Sync data types that are stored as they come, one column per field: data type, table,
	 * id column. GenericParser stores their rows with storeSyncRows.
	 */
	public static final String[][] SYNC_TABLES = {
			{"SETTINGS", "Settings", "Name"},
			{"APPSETTINGS", "AppSettings", "OptionCode"},
			{"PHOTOWALL", "PhotoWall", "PhotoInstanceID"},
			{"PHOTOWALL_COMMENTS", "PhotoWall_Comment", "CommentID"},
			{"VIDEOWALL", "VideoWall", "VideoID"},
			{"VIDEOWALL_COMMENTS", "VideoWall_Comment", "CommentID"},
			{"VIDEOLIBRARY", "VideoLibrary", "ResourceID"},
			{"LIVEVIDEO", "LiveVideo", "EventID"},
			{"LAYOUTCHILD", "LayoutChild", "key"},
			{"APPPRIVILEGE", "AppPrivilege", "PrivilegeID"},
			{"SESSIONQA", "SessionQA", "SessionID"},
			{"SESSIONQACATEGORY", "SessionQACategory", "ID"},
			{"SESSIONQUESTION", "SessionQuestion", "ID"},
			{"SESSIONQAREACTIONS", "SessionQAReactions", "ID"},
			{"SPEAKER", "Speaker", "instanceId"},
			{"USEFULINFO", "UsefulInfo", "ID"},
			{"CONTRIBUTOR", "Contributor", "ID"},
			{"APPCONTENT", "AppContent", "Name"},
			{"USERPRIVILEGE", "UserPrivilege", "PrivilegeCode"},
			{"DISCLAIMER", "Disclaimer", "ID"},
			{"EVENTMEDIAINFO", "EventMediaInfo", "ID"},
			{"WAYFINDER", "WayFinder", "WayID"},
			{"SESSIONS", "Session", "instanceId"},
			{"LEADERBOARDSETTINGS", "LeaderBoardSettings", "EventID"},
			{"BEACONGAMESETTING", "BeaconSensorGameSetting", "ParentID"},
			{"BEACONUSERPOINTS", "BeaconSensorUserGamePoints", "ParentID"},
			{"GROUPATTENDEE", "GroupAttendee", "GroupID"},
			{"GROUPEDATTENDEE", "GroupedAttendee", "ID"},
			{"MATCHCATEGORY", "MatchCategoryCollection", "ID"},
			{"ATTENDEEKEYWORD", "AttendeeKeyword", "ID"},
			{"MATCHINGATTENDEE", "MatchingAttendees", "ID"},
			{"PROFILEIMAGE", "ProfileImage", "ID"},
			{"MARKSAFESETTINGS", "MarkSafeSettings", "EventID"},
			{"SESSIONCATEGORY", "SessionCategory", "instanceID"},
			{"ENTITYOPTIONS", "EntityOptions", "ID"},
			{"BOOKMARK", "Bookmark", "BookmarkID"},
			{"NOTE", "Note", "InstanceID"},
			{"ALERT", "Alert", "AlertID"},
			{"MEETING", "Meeting", "MeetingID"},
			{"MEETINGCONFIGURATIONATTENDEE", "MeetingConfigurationAttendee", "EventID"},
			{"MEETINGCONFIGURATIONGENUIS", "MeetingConfigurationGenuis", "EventID"},
			{"MEETINGLOCATION", "MeetingLocation", "LocationID"},
			{"MEETINGTOPIC", "MeetingTopic", "TopicID"},
			{"MEETINGUSERTYPE", "MeetingUserType", "UserID"},
	};

	private static DataBaseHandler instance;
	private final Context context;

	private final HashMap<String, Set<String>> columnsByTable = new HashMap<String, Set<String>>();

	public static synchronized DataBaseHandler getInstance(Context context) {
		// One handler per application: a new application (as a test host makes) gets its own.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DataBaseHandler(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the database. The one connection is shared by every screen and task, so close()
	 * leaves it open; SQLiteOpenHelper reopens it on demand.
	 */
	public void open() {
		getWritableDatabase();
	}

	@Override
	public void close() {
	}

	public void ExecuteRequest(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * Stores the revision (or date) of the last sync of type for the event and user; a null user
	 * is stored as "0".
	 */
	public void insertLastUpdateTime(String type, String lastUpdateTime, String eventID, String userID) {
		ContentValues values = new ContentValues();
		values.put("Type", type);
		values.put("EventID", eventID == null ? "0" : eventID);
		values.put("UserID", userID == null ? "0" : userID);
		values.put("LastUpdateTime", lastUpdateTime);
		getWritableDatabase().insertWithOnConflict("LastUpdate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The last sync revision of type, or "0" when none is stored.
	 */
	public String getLastUpdateTime(String type, String eventID, String userID) {
		String value = getLastUpdateTimeWithNull(type, eventID, userID);
		return value == null ? "0" : value;
	}

	public String getLastUpdateTimeWithNull(String type, String eventID, String userID) {
		return queryString("SELECT LastUpdateTime FROM LastUpdate WHERE Type=? AND EventID=? AND UserID=?", null,
				type, eventID == null ? "0" : eventID, userID == null ? "0" : userID);
	}

	/**
	 * The table and id column that store a sync data type, or null when it has none.
	 */
	public static String[] getSyncTable(String dataType) {
		for (String[] entry : SYNC_TABLES) {
			if (entry[0].equalsIgnoreCase(dataType)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Stores sync rows into table, one column per field of the same name; fields without a
	 * column are left out. A row replaces the stored row with the same key. Every row gets
	 * the event's id.
	 */
	public int storeSyncRows(String table, String eventID, JSONArray rows) {
		Set<String> columns = getColumns(table);
		SQLiteDatabase db = getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
					String key = keys.next();
					if (columns.contains(key.toLowerCase()) && !row.isNull(key)) {
						values.put(key, row.optString(key));
					}
				}
				if (columns.contains("eventid")) {
					values.put("EventID", eventID);
				}
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/**
	 * Deletes the rows of the event whose idColumn is one of ids.
	 */
	public void deleteSyncRows(String table, String idColumn, String eventID, String[] ids) {
		SQLiteDatabase db = getWritableDatabase();
		for (String id : ids) {
			if (id.trim().length() > 0) {
				db.delete(table, "EventID=? AND " + idColumn + "=?", new String[]{eventID, id.trim()});
			}
		}
	}

	/**
	 * The table's column names, lower case. The lock guards the cache only: a query made under a
	 * lock could wait for the connection of a transaction that in turn waits for that lock.
	 */
	private Set<String> getColumns(String table) {
		synchronized (columnsByTable) {
			if (columnsByTable.containsKey(table)) {
				return columnsByTable.get(table);
			}
		}
		Set<String> columns = new HashSet<String>();
		Cursor c = getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
		}
		c.close();
		synchronized (columnsByTable) {
			columnsByTable.put(table, columns);
		}
		return columns;
	}

	/**
	 * Stores the attendee, replacing the stored one with the same event and id.
	 */
	public void insertAttendee(Attendee attendee) {
		insertObject("Attendee", attendee);
	}

	/**
	 * The attendee of the event with this id, or null.
	 */
	public Attendee getAttendeeByID(String eventID, String attendeeID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND attendeeID=?",
				new String[]{eventID, attendeeID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			return attendee;
		} finally {
			c.close();
		}
	}

	/**
	 * The value of the event's setting with this name, or "" when it has none.
	 */
	public String getSettingValuebyName(String name, String eventID) {
		return queryString("SELECT Value FROM Settings WHERE EventID=? AND Name=?", "", eventID, name);
	}

	/**
	 * The event's display setting of a module, type and option; any status when status is null.
	 * Null when there is none.
	 */
	public AppSettings getSettingsByType(String eventID, String moduleID, String type, String optionCode, String status) {
		ArrayList<AppSettings> list = querySettings(eventID, moduleID, type, optionCode, status);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The event's display settings of a module and type, in option order; of any status when
	 * status is null.
	 */
	public ArrayList<AppSettings> getAllSettingsByType(String eventID, String moduleID, String type, String status) {
		return querySettings(eventID, moduleID, type, null, status);
	}

	private ArrayList<AppSettings> querySettings(String eventID, String moduleID, String type, String optionCode,
			String status) {
		StringBuilder where = new StringBuilder("EventID=? AND ModuleID=? AND Type=?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		args.add(moduleID);
		args.add(type);
		if (optionCode != null) {
			where.append(" AND OptionCode=?");
			args.add(optionCode);
		}
		if (status != null) {
			where.append(" AND Status=?");
			args.add(status);
		}
		ArrayList<AppSettings> list = new ArrayList<AppSettings>();
		Cursor c = getReadableDatabase().query("AppSettings", null, where.toString(), args.toArray(new String[0]), null,
				null, "CAST(OptionCode AS INTEGER)");
		while (c.moveToNext()) {
			AppSettings settings = new AppSettings();
			settings.setObject(c);
			list.add(settings);
		}
		c.close();
		return list;
	}

	/**
	 * Stores the paging state of the event's social wall for the user.
	 */
	public void insertOrUpdateSocialWallPagination(String eventID, String userID, int recordCount, int totalPage,
			int currentPage, int nextPage, String revisionNo) {
		getWritableDatabase().insertWithOnConflict("SocialWallPagination", null,
				pageValues(eventID, userID, recordCount, totalPage, currentPage, nextPage, revisionNo),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The columns a paging state has in every pagination table. */
	private static ContentValues pageValues(String eventID, String userID, int recordCount, int totalPage,
			int currentPage, int nextPage, String revisionNo) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("RecordCount", recordCount);
		values.put("TotalPage", totalPage);
		values.put("CurrentPage", currentPage);
		values.put("NextPage", nextPage);
		values.put("RevisionNo", revisionNo);
		return values;
	}

	/**
	 * Stores the revision of the user's last social wall refresh; the paging state stays.
	 */
	public void updateSocialWallRefreshPagination(String eventID, String userID, String revisionNo) {
		if (revisionNo == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("RevisionNo", revisionNo);
		if (getWritableDatabase().update("SocialWallPagination", values, "EventID=? AND UserID=?",
				new String[]{eventID, userID}) == 0) {
			values.put("EventID", eventID);
			values.put("UserID", userID);
			getWritableDatabase().insert("SocialWallPagination", null, values);
		}
	}

	/**
	 * Events of the list: all of them when eventID is null, else the one with that id.
	 */
	public ArrayList<Event> getAllEvent(String eventID, String userID) {
		ArrayList<Event> events = new ArrayList<Event>();
		Cursor c = eventID == null
				? getReadableDatabase().rawQuery("SELECT * FROM Event ORDER BY StartDate", null)
				: getReadableDatabase().rawQuery("SELECT * FROM Event WHERE EventID=?", new String[]{eventID});
		while (c.moveToNext()) {
			Event event = new Event();
			event.setObject(c);
			events.add(event);
		}
		c.close();
		return events;
	}

	/**
	 * The revision of the user's last social wall download, or "0".
	 */
	public String getSocialWallRevision(String eventID, String userID) {
		return queryString("SELECT RevisionNo FROM SocialWallPagination WHERE EventID=? AND UserID=?", "0", eventID, userID);
	}

	/**
	 * The event's social wall posts (parentID "0"), newest first; with topicID the post or the
	 * comments of it (asComments); with tag the posts whose hashtags hold it.
	 */
	public ArrayList<Forum> getAllForum(String eventID, String topicID, boolean asComments, String tag) {
		String where = "EventID=? AND " + (topicID == null ? "ParentID='0'" : asComments ? "ParentID=?" : "ID=?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		if (topicID != null) {
			args.add(topicID);
		}
		if (tag != null) {
			where += " AND (',' || LOWER(HashTag) || ',') LIKE ?";
			args.add("%," + tag.toLowerCase() + ",%");
		}
		ArrayList<Forum> list = new ArrayList<Forum>();
		Cursor c = getReadableDatabase().query("Forum", null, where, args.toArray(new String[0]), null, null,
				asComments ? "CAST(ID AS INTEGER)" : "CAST(ID AS INTEGER) DESC");
		while (c.moveToNext()) {
			Forum forum = new Forum();
			forum.setObject(c);
			list.add(forum);
		}
		c.close();
		return list;
	}

	/**
	 * Stores a post's likes and the users who liked it.
	 */
	public void updateForum(String likeBy, String forumID, String likes) {
		ContentValues values = new ContentValues();
		values.put("LikeBy", likeBy);
		values.put("Likes", likes);
		getWritableDatabase().update("Forum", values, "ID=?", new String[]{forumID});
	}

	/**
	 * True when the user holds the privilege in the event (rows of the user's sync).
	 */
	public boolean hasAppPrivilege(String privilegeID, String eventID, String userID) {
		return count("AppPrivilege", "PrivilegeID=? AND EventID=? AND UserID=?", privilegeID, eventID, userID) > 0;
	}

	/**
	 * The event's choices of a type (video categories ...), by name.
	 */
	public ArrayList<LayoutChild> getMultipleLayoutChild(String eventID, String type, String key) {
		return layoutChildren(UtilClass.isNullOrBlank(key)
				? getReadableDatabase().rawQuery("SELECT * FROM LayoutChild WHERE EventID=? AND Type=? ORDER BY value",
				new String[]{eventID, type})
				: getReadableDatabase().rawQuery("SELECT * FROM LayoutChild WHERE EventID=? AND Type=? AND key=?",
				new String[]{eventID, type, key}));
	}

	/** The cursor's rows as layout children; closes the cursor. */
	private static ArrayList<LayoutChild> layoutChildren(Cursor c) {
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		while (c.moveToNext()) {
			LayoutChild child = new LayoutChild();
			child.eventID = c.getString(c.getColumnIndexOrThrow("eventID"));
			child.type = c.getString(c.getColumnIndexOrThrow("type"));
			child.key = c.getString(c.getColumnIndexOrThrow("key"));
			child.value = c.getString(c.getColumnIndexOrThrow("value"));
			child.displayName = c.getString(c.getColumnIndexOrThrow("displayName"));
			list.add(child);
		}
		c.close();
		return list;
	}

	/**
	 * The event's photo wall photos, newest first, or the one with photoID.
	 */
	public ArrayList<PhotoG> getAllPhotoG(String eventID, String photoID, String userID, String sort) {
		ArrayList<PhotoG> list = new ArrayList<PhotoG>();
		Cursor c = photoID == null
				? getReadableDatabase().rawQuery("SELECT * FROM PhotoWall WHERE EventID=? ORDER BY CAST(PhotoInstanceID AS INTEGER) DESC",
				new String[]{eventID})
				: getReadableDatabase().rawQuery("SELECT * FROM PhotoWall WHERE EventID=? AND PhotoInstanceID=?",
				new String[]{eventID, photoID});
		while (c.moveToNext()) {
			PhotoG photo = new PhotoG();
			photo.setObject(c);
			list.add(photo);
		}
		c.close();
		return list;
	}

	public void updatePhotoLike(String eventID, String photoID, String totalLike, String likedUsers) {
		updateLikes("PhotoWall", "PhotoInstanceID", eventID, photoID, totalLike, likedUsers);
	}

	/** Stores the likes of the event's photo or video with this id (idColumn). */
	private void updateLikes(String table, String idColumn, String eventID, String id, String totalLike, String likedUsers) {
		ContentValues values = new ContentValues();
		values.put("TotalLike", totalLike);
		values.put("LikedUsers", likedUsers);
		getWritableDatabase().update(table, values, "EventID=? AND " + idColumn + "=?", new String[]{eventID, id});
	}

	public ArrayList<PhotoWallComments> getPhotoWallComments(String eventID, String photoID, String userID) {
		ArrayList<PhotoWallComments> list = new ArrayList<PhotoWallComments>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM PhotoWall_Comment WHERE EventID=? AND PhotoInstanceID=?",
				new String[]{eventID, photoID});
		while (c.moveToNext()) {
			PhotoWallComments comment = new PhotoWallComments();
			comment.setObject(c);
			list.add(comment);
		}
		c.close();
		return list;
	}

	public void insertorupdatePhotoComments(ArrayList<PhotoWallComments> comments) {
		insertObjects("PhotoWall_Comment", comments);
	}

	/**
	 * The event's videos: the one with videoID, or those of a category (all when it is blank).
	 */
	public ArrayList<VideoG> getAllVideoG(String eventID, String videoID, String categoryID, String sort) {
		String where = "EventID=?";
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		if (videoID != null) {
			where += " AND VideoID=?";
			args.add(videoID);
		}
		if (!UtilClass.isNullOrBlank(categoryID)) {
			where += " AND CategoryID=?";
			args.add(categoryID);
		}
		ArrayList<VideoG> list = new ArrayList<VideoG>();
		Cursor c = getReadableDatabase().query("VideoWall", null, where, args.toArray(new String[0]), null, null,
				"CAST(VideoID AS INTEGER)");
		while (c.moveToNext()) {
			VideoG video = new VideoG();
			video.setObject(c);
			list.add(video);
		}
		c.close();
		return list;
	}

	public void updateVideoLike(String eventID, String videoID, String totalLike, String likedUsers) {
		updateLikes("VideoWall", "VideoID", eventID, videoID, totalLike, likedUsers);
	}

	public ArrayList<VideoWallComments> getVideoWallComments(String eventID, String videoID, String userID) {
		ArrayList<VideoWallComments> list = new ArrayList<VideoWallComments>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM VideoWall_Comment WHERE EventID=? AND VideoID=?",
				new String[]{eventID, videoID});
		while (c.moveToNext()) {
			VideoWallComments comment = new VideoWallComments();
			comment.setObject(c);
			list.add(comment);
		}
		c.close();
		return list;
	}

	public void insertorupdateVideoComments(ArrayList<VideoWallComments> comments) {
		insertObjects("VideoWall_Comment", comments);
	}

	/**
	 * The event's video library videos of a category ("0": those of none), as resources, by name.
	 */
	public ArrayList<Resource> getVideoLibraryByCategory(String eventID, String resourceID, String categoryID) {
		ArrayList<Resource> list = new ArrayList<Resource>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM VideoLibrary WHERE EventID=? AND CategoryID=? ORDER BY ResourceName",
				new String[]{eventID, categoryID});
		while (c.moveToNext()) {
			Resource res = new Resource();
			res.eventID = eventID;
			res.resourceId = c.getString(c.getColumnIndexOrThrow("ResourceID"));
			res.categoryId = c.getString(c.getColumnIndexOrThrow("CategoryID"));
			res.resourceName = c.getString(c.getColumnIndexOrThrow("ResourceName"));
			res.resourceURL = UtilClass.getInstance().getfullImagePath(c.getString(c.getColumnIndexOrThrow("ResourceURL")));
			res.resourceTypeID = c.getString(c.getColumnIndexOrThrow("ResourceTypeID"));
			res.isSecured = c.getString(c.getColumnIndexOrThrow("IsSecured"));
			list.add(res);
		}
		c.close();
		return list;
	}

	/**
	 * The event's live cast, or null.
	 */
	public LiveVideo getLiveVideo(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM LiveVideo WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			LiveVideo live = new LiveVideo();
			live.setObject(c);
			return live;
		} finally {
			c.close();
		}
	}

	/** The first column of the query's first row; fallback when there is no row or the value is null. */
	private String queryString(String sql, String fallback, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : fallback;
		} finally {
			c.close();
		}
	}

	/** The first column of every row of the query. */
	private ArrayList<String> queryStrings(String sql, String... args) {
		ArrayList<String> values = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	/** The number of the table's rows that match where. */
	private long count(String table, String where, String... args) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, where, args);
	}

	// ---- Session Q&A, speakers and exhibitors ----

	/**
	 * The dates ("yyyy-MM-dd", in order) of the event's sessions that have Q&A: of all of them
	 * when isTimeTrackTabAvail, else of those the user has in the agenda (bookmarked).
	 */
	public ArrayList<String> getAllQASessionDatesByType(String eventID, String userID, boolean isAdminView,
			boolean isTimeTrackTabAvail) {
		ArrayList<String> dates = new ArrayList<String>();
		for (QA qa : getQASessions(eventID, null, isTimeTrackTabAvail ? null : userID)) {
			String date = getSessionDate(qa.mSession);
			if (!dates.contains(date)) {
				dates.add(date);
			}
		}
		Collections.sort(dates);
		return dates;
	}

	/** The Q&A of the event's sessions on date (all dates when blank), in session order. */
	public ArrayList<QA> getAllQASessionByDate(String eventID, String date, boolean isAdminView) {
		return getQASessions(eventID, date, null);
	}

	/** The Q&A of the sessions on date that the user has in the agenda. */
	public ArrayList<QA> getMyAgendaSessionQAByDate(String eventID, String date, String userID) {
		return getQASessions(eventID, date, userID);
	}

	private ArrayList<QA> getQASessions(String eventID, String date, String userID) {
		Cursor c = userID == null
				? getReadableDatabase().rawQuery("SELECT * FROM SessionQA WHERE EventID=?", new String[]{eventID})
				: getReadableDatabase().rawQuery("SELECT * FROM SessionQA WHERE EventID=? AND SessionID IN"
						+ " (SELECT InstanceID FROM Bookmark WHERE EventID=? AND EntityType='2' AND UserID=?)",
						new String[]{eventID, eventID, userID});
		ArrayList<QA> list = new ArrayList<QA>();
		while (c.moveToNext()) {
			QA qa = new QA();
			qa.qaId = c.getString(c.getColumnIndexOrThrow("SessionID"));
			qa.ActiveSessionQA = String.valueOf(c.getString(c.getColumnIndexOrThrow("ActiveSessionQA")));
			qa.QAActivatedOn = c.getString(c.getColumnIndexOrThrow("QAActivatedOn"));
			qa.QADeactivatedOn = c.getString(c.getColumnIndexOrThrow("QADeactivatedOn"));
			qa.mSession = getSessionByID(eventID, qa.qaId);
			if (qa.mSession != null && (UtilClass.isNullOrBlank(date) || date.equals(getSessionDate(qa.mSession)))) {
				list.add(qa);
			}
		}
		c.close();
		Collections.sort(list, new Comparator<QA>() {
			public int compare(QA a, QA b) {
				return (a.mSession.startDate + a.mSession.startTime).compareTo(b.mSession.startDate + b.mSession.startTime);
			}
		});
		return list;
	}

	private static String getSessionDate(Session session) {
		String date = String.valueOf(session.startDate);
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** The session's question categories: key the category id, value its name. */
	public ArrayList<LayoutChild> getSessionQACategories(String eventID, String sessionID) {
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM SessionQACategory WHERE EventID=? AND SessionID=?"
				+ " ORDER BY CAST(DisplayOrder AS INTEGER)", new String[]{eventID, sessionID});
		while (c.moveToNext()) {
			LayoutChild category = new LayoutChild();
			category.eventID = eventID;
			category.key = c.getString(c.getColumnIndexOrThrow("ID"));
			category.value = c.getString(c.getColumnIndexOrThrow("Name"));
			category.displayName = category.value;
			list.add(category);
		}
		c.close();
		return list;
	}

	/** The session's questions, of the category when catID is given, oldest first. */
	public ArrayList<SessionQuestion> getAllSessionQuestions(String eventID, String sessionID, String catID) {
		String sql = "SELECT * FROM SessionQuestion WHERE EventID=? AND ParentID=?";
		String[] args = {eventID, String.valueOf(sessionID)};
		if (!UtilClass.isNullOrBlank(catID)) {
			sql += " AND CategoryID=?";
			args = new String[]{eventID, String.valueOf(sessionID), catID};
		}
		ArrayList<SessionQuestion> list = new ArrayList<SessionQuestion>();
		Cursor c = getReadableDatabase().rawQuery(sql + " ORDER BY CAST(ID AS INTEGER)", args);
		while (c.moveToNext()) {
			SessionQuestion question = new SessionQuestion();
			question.setObject(c);
			list.add(question);
		}
		c.close();
		return list;
	}

	public void insertorupdateSessionQuestions(List<SessionQuestion> questions) {
		for (SessionQuestion q : questions) {
			ContentValues values = toValues("SessionQuestion", q);
			values.put("ParentID", q.sessionID);
			values.put("PostedByID", q.PostedBy);
			getWritableDatabase().insertWithOnConflict("SessionQuestion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Drops the questions shown before the server had them. */
	public void deleteOfflineSessionQuestions(String eventID) {
		getWritableDatabase().delete("SessionQuestion", "EventID=? AND IsOffline='1'", new String[]{eventID});
	}

	/** The highest numeric ID of the event's rows in table, "0" when it has none. */
	public String getMaxId(String eventID, String table) {
		return queryString("SELECT MAX(CAST(ID AS INTEGER)) FROM " + table + " WHERE EventID=?", "0", eventID);
	}

	public boolean isSessionQAReacted(String eventID, String questionID, String userID) {
		return count("SessionQAReactions", "EventID=? AND QuestionID=? AND UserID=?", eventID, questionID, userID) > 0;
	}

	/**
	 * Stores the user's reaction on the question as offline (until the server's row replaces it),
	 * or removes it.
	 */
	public void setSessionQAReaction(String eventID, String questionID, String userID, boolean isReacted) {
		if (isReacted) {
			ContentValues values = new ContentValues();
			values.put("EventID", eventID);
			values.put("QuestionID", questionID);
			values.put("UserID", userID);
			values.put("Type", "1");
			values.put("IsOffline", "1");
			getWritableDatabase().insertWithOnConflict("SessionQAReactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			getWritableDatabase().delete("SessionQAReactions", "EventID=? AND QuestionID=? AND UserID=?",
					new String[]{eventID, questionID, userID});
		}
	}

	/** The event's speakers by first and last name. */
	public ArrayList<Speaker> getAllSpeaker(String eventID) {
		ArrayList<Speaker> list = new ArrayList<Speaker>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Speaker WHERE EventID=?"
				+ " ORDER BY speakerFirstName COLLATE NOCASE, speakerLastName COLLATE NOCASE", new String[]{eventID});
		while (c.moveToNext()) {
			Speaker speaker = new Speaker();
			speaker.setObject(c);
			list.add(speaker);
		}
		c.close();
		return list;
	}

	public Speaker getSpeakerByID(String eventID, String speakerID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Speaker WHERE EventID=? AND instanceId=?",
				new String[]{eventID, String.valueOf(speakerID)});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Speaker speaker = new Speaker();
			speaker.setObject(c);
			return speaker;
		} finally {
			c.close();
		}
	}

	public ArrayList<ExhibitorTags> getAllExhibitorTags(String eventID) {
		ArrayList<ExhibitorTags> list = new ArrayList<ExhibitorTags>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ExhibitorTags WHERE EventID=? ORDER BY tag",
				new String[]{eventID});
		while (c.moveToNext()) {
			ExhibitorTags tag = new ExhibitorTags();
			tag.setObject(c);
			list.add(tag);
		}
		c.close();
		return list;
	}

	/** The exhibitor types: key the type id, value its name. */
	public ArrayList<LayoutChild> getAllExhibitorTypes(String eventID) {
		return getMultipleLayoutChild(eventID, "7", null);
	}

	/** The products exhibitors show: key the product id, value its name. */
	public ArrayList<LayoutChild> getExhibitorProducts(String eventID) {
		return getMultipleLayoutChild(eventID, "19", null);
	}

	/**
	 * The event's exhibitors by name that show the product (all of them when productID is null),
	 * each with its type's name and its tags.
	 */
	public ArrayList<Exhibitor> getAllExhibitorByProduct(String eventID, String productID,
			ArrayList<ExhibitorTags> tags, ArrayList<LayoutChild> types) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Exhibitor WHERE EventID=?"
				+ " ORDER BY exhibitorName COLLATE NOCASE", new String[]{eventID});
		while (c.moveToNext()) {
			Exhibitor exhibitor = new Exhibitor();
			exhibitor.setObject(c);
			if (productID == null || ("," + exhibitor.productIDs + ",").replace(" ", "").contains("," + productID + ",")) {
				for (int i = 0; types != null && i < types.size(); i++) {
					if (types.get(i).key.equals(exhibitor.typeID)) {
						exhibitor.typeName = types.get(i).value;
					}
				}
				for (int i = 0; tags != null && i < tags.size(); i++) {
					if (tags.get(i).exhibitorID.equals(exhibitor.instanceId)) {
						exhibitor.tags += (exhibitor.tags.length() > 0 ? ", " : "") + tags.get(i).tag;
					}
				}
				list.add(exhibitor);
			}
		}
		c.close();
		return list;
	}

	public Exhibitor getExhibitorByID(String eventID, String exhibitorID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Exhibitor WHERE EventID=? AND instanceId=?",
				new String[]{eventID, String.valueOf(exhibitorID)});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Exhibitor exhibitor = new Exhibitor();
			exhibitor.setObject(c);
			return exhibitor;
		} finally {
			c.close();
		}
	}

	public void insertorupdateExhibitor(ArrayList<Exhibitor> exhibitors) {
		insertObjects("Exhibitor", exhibitors);
	}

	public void deleteLayoutChild(String eventID, String type) {
		getWritableDatabase().delete("LayoutChild", "eventID=? AND type=?", new String[]{eventID, type});
	}

	public void insertorupdateLayoutChild(ArrayList<LayoutChild> children) {
		insertObjects("LayoutChild", children);
	}

	/** The model's public String (and byte[]) fields that table has a column for (names compared ignoring case). */
	private ContentValues toValues(String table, Object model) {
		ContentValues values = new ContentValues();
		Set<String> columns = getColumns(table);
		for (Field field : model.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !columns.contains(field.getName().toLowerCase())) {
				continue;
			}
			try {
				if (field.getType() == String.class) {
					values.put(field.getName(), (String) field.get(model));
				} else if (field.getType() == byte[].class) {
					values.put(field.getName(), (byte[]) field.get(model));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/** Stores obj's fields into the table's columns of the same names, replacing the row with the same key. */
	private void insertObject(String table, Object obj) {
		getWritableDatabase().insertWithOnConflict(table, null, toValues(table, obj), SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void insertObjects(String table, List<?> items) {
		for (Object item : items) {
			insertObject(table, item);
		}
	}

	// ---- Agenda ----

	/**
	 * The index in sessions of the first one that has not ended yet ("yyyy-MM-dd" end date and
	 * "HH:mm" end time), 0 when all have.
	 */
	public int getCurrentSessionIndex(String type, String eventID, String date, ArrayList<Session> sessions,
			String userID, boolean isAdminView) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
		for (int i = 0; sessions != null && i < sessions.size(); i++) {
			Session s = sessions.get(i);
			if (s != null && (s.endDate + " " + s.endTime).compareTo(now) >= 0) {
				return i;
			}
		}
		return 0;
	}

	// ---- Event home: menus, menu groups, home menu template, notifications, information screens

	/**
	 * Stores the parsed menu entries, each replacing the stored entry of its event with the same id.
	 */
	public void insertorupdateMenu(ArrayList<MenuList> menus) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			insertObjects("Menu", menus);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the menu groups (null entries are skipped), each replacing the stored group with the
	 * same event and id.
	 */
	public void insertorupdateMenuGroup(List<MenuGroup> groups) {
		for (MenuGroup group : groups) {
			if (group == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("EventID", group.getEventID());
			values.put("ID", group.getId());
			values.put("Name", group.getName());
			values.put("ImageUrl", group.getImageUrl());
			values.put("HomeMenuDisplayOrder", group.getHomeMenuDisplayOrder());
			values.put("MenuGroupIconLocalPath", group.getMenuGroupIconLocalPath());
			getWritableDatabase().insertWithOnConflict("MenuGroup", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The event's menu entry with this id, or null.
	 */
	public Menu getMenubyID(String eventID, String menuID) {
		ArrayList<Menu> menus = queryMenus("EventID=? AND ID=?", new String[]{eventID, menuID}, "ID");
		return menus.isEmpty() ? null : menus.get(0);
	}

	/**
	 * Whether the event's menu has an entry with this id.
	 */
	public boolean getMenuAvailablity(String eventID, String menuID) {
		return getMenubyID(eventID, menuID) != null;
	}

	/**
	 * The heading of the menu entry's list screen: its list caption, else its text; "" when the
	 * event has no such entry.
	 */
	public String getHeaderCaptionforList(String eventID, String menuID) {
		Menu menu = getMenubyID(eventID, menuID);
		if (menu == null) {
			return "";
		}
		return !isBlank(menu.HeaderCaptionList) ? menu.HeaderCaptionList : (menu.Text == null ? "" : menu.Text);
	}

	/**
	 * The heading of the menu entry's details screen: its details caption, else its text; "" when
	 * the event has no such entry.
	 */
	public String getHeaderCaptionforDetails(String eventID, String menuID) {
		Menu menu = getMenubyID(eventID, menuID);
		if (menu == null) {
			return "";
		}
		return !isBlank(menu.HeaderCaptionDetails) ? menu.HeaderCaptionDetails : (menu.Text == null ? "" : menu.Text);
	}

	/**
	 * The side menu: every entry of the event, by display order.
	 */
	public ArrayList<Menu> getSideMenu(String eventID) {
		return queryMenus("EventID=?", new String[]{eventID}, "DisplayOrder");
	}

	/**
	 * The home menu's own entries (those not in a home menu group), by home display order.
	 */
	public ArrayList<Menu> getHomeMenu(String eventID) {
		return queryMenus("EventID=? AND LOWER(IsHome)='true' AND LOWER(IFNULL(IsHomeMenuGroup,''))<>'true'",
				new String[]{eventID}, "HomeMenuDisplayOrder");
	}

	/**
	 * The footer's entries, by bottom display order.
	 */
	public ArrayList<Menu> getFooterMenu(String eventID) {
		return queryMenus("EventID=? AND LOWER(IsFooter)='true'", new String[]{eventID}, "BottomDisplayOrder");
	}

	/**
	 * The entries of a home menu group, by their order in the group.
	 */
	public ArrayList<Menu> getGroupMenu(String eventID, String groupID) {
		return queryMenus("EventID=? AND GroupParentID=? AND LOWER(IsHomeMenuGroup)='true'",
				new String[]{eventID, groupID}, "GroupMenuDisplayOrder");
	}

	private ArrayList<Menu> queryMenus(String selection, String[] args, String orderColumn) {
		ArrayList<Menu> menus = new ArrayList<Menu>();
		Cursor c = getReadableDatabase().query("Menu", null, selection, args, null, null,
				"CAST(" + orderColumn + " AS INTEGER), CAST(ID AS INTEGER)");
		while (c.moveToNext()) {
			Menu menu = new Menu();
			menu.setObject(c);
			menus.add(menu);
		}
		c.close();
		return menus;
	}

	/**
	 * The event's home menu groups, by home display order.
	 */
	public ArrayList<MenuGroup> getMenuGroups(String eventID) {
		ArrayList<MenuGroup> groups = new ArrayList<MenuGroup>();
		Cursor c = getReadableDatabase().query("MenuGroup", null, "EventID=?", new String[]{eventID}, null, null,
				"HomeMenuDisplayOrder");
		while (c.moveToNext()) {
			MenuGroup group = new MenuGroup();
			group.setObject(c);
			groups.add(group);
		}
		c.close();
		return groups;
	}

	/**
	 * Replaces the event's home menu templates with these rows (ID, Name, Columns, ScrollMode,
	 * BackgroundColor); true when what is stored changed.
	 */
	public boolean replaceHomeMenuTemplates(String eventID, JSONArray templates) {
		SQLiteDatabase db = getWritableDatabase();
		String before = getHomeMenuTemplates(eventID).toString();
		db.delete("HomeMenuTemplate", "EventID=?", new String[]{eventID});
		storeSyncRows("HomeMenuTemplate", eventID, templates);
		return !before.equals(getHomeMenuTemplates(eventID).toString());
	}

	/**
	 * The event's home menu templates, as rows of their fields.
	 */
	public JSONArray getHomeMenuTemplates(String eventID) {
		JSONArray rows = new JSONArray();
		Cursor c = getReadableDatabase().query("HomeMenuTemplate", null, "EventID=?", new String[]{eventID}, null,
				null, "ID");
		while (c.moveToNext()) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < c.getColumnCount(); i++) {
				try {
					row.put(c.getColumnName(i), c.getString(i));
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
			rows.put(row);
		}
		c.close();
		return rows;
	}

	/**
	 * Stores a push message; the same message (event, id, time and text) arriving again replaces it.
	 */
	public static void insertorupdateNotification(Notification notification) {
		instance.insertObject("Notification", notification);
	}

	/**
	 * The number of the event's unread push messages for the user (or for no one in particular).
	 */
	public int getUnreadNotificationCount(String eventID, String userID) {
		return (int) count("Notification", "eventId=? AND isRead='0' AND (userId=? OR IFNULL(userId,'')='')", eventID, userID);
	}

	/**
	 * The event's unread push messages for the user (or for no one in particular), newest first.
	 */
	public ArrayList<Notification> getUnreadNotifications(String eventID, String userID) {
		ArrayList<Notification> list = new ArrayList<Notification>();
		Cursor c = getReadableDatabase().query("Notification", null,
				"eventId=? AND isRead='0' AND (userId=? OR IFNULL(userId,'')='')", new String[]{eventID, userID}, null,
				null, "rowid DESC");
		while (c.moveToNext()) {
			Notification notification = new Notification();
			notification.setObject(c);
			list.add(notification);
		}
		c.close();
		return list;
	}

	/**
	 * Marks the event's push messages read.
	 */
	public void updateNotificationRead(String eventID) {
		ContentValues values = new ContentValues();
		values.put("isRead", "1");
		getWritableDatabase().update("Notification", values, "eventId=?", new String[]{eventID});
	}

	/**
	 * The event's useful-info entries, by display order.
	 */
	public ArrayList<UsefulInfo> getUsefulInfo(String eventID) {
		return queryUsefulInfo("EventID=?", new String[]{eventID});
	}

	/**
	 * The event's useful-info entries whose id is in the comma-separated ids, by display order.
	 */
	public ArrayList<UsefulInfo> getAllUsefulInfo(String ids, String eventID) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		return queryUsefulInfo("EventID=? AND ID IN (" + placeholders(ids, args) + ")", args.toArray(new String[0]));
	}

	private ArrayList<UsefulInfo> queryUsefulInfo(String selection, String[] args) {
		ArrayList<UsefulInfo> list = new ArrayList<UsefulInfo>();
		Cursor c = getReadableDatabase().query("UsefulInfo", null, selection, args, null, null,
				"CAST(DisplayOrder AS INTEGER), Title");
		while (c.moveToNext()) {
			UsefulInfo info = new UsefulInfo();
			info.setObject(c);
			list.add(info);
		}
		c.close();
		return list;
	}

	/**
	 * The event's social wall contributors, each once, by name; only those of ownerID when it is
	 * given.
	 */
	public ArrayList<Contributor> getAllSocialWallContributorList(String eventID, String ownerID) {
		ArrayList<Contributor> list = new ArrayList<Contributor>();
		Cursor c = ownerID == null
				? getReadableDatabase().rawQuery("SELECT * FROM Contributor WHERE EventID=? GROUP BY ID"
						+ " ORDER BY LastName, FirstName", new String[]{eventID})
				: getReadableDatabase().rawQuery("SELECT * FROM Contributor WHERE EventID=? AND OwnerID=?"
						+ " ORDER BY LastName, FirstName", new String[]{eventID, ownerID});
		while (c.moveToNext()) {
			Contributor contributor = new Contributor();
			contributor.setObject(c);
			list.add(contributor);
		}
		c.close();
		return list;
	}

	/**
	 * The app content of this category and name, or null.
	 */
	public AppContent getAppContent(String category, String name) {
		Cursor c = getReadableDatabase().query("AppContent", null, "Category=? AND Name=?",
				new String[]{category, name}, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AppContent content = new AppContent();
			content.setObject(c);
			return content;
		} finally {
			c.close();
		}
	}

	/**
	 * The event's banners, as the last banner download stored them.
	 */
	public ArrayList<Banner> getAllBanner(String eventID) {
		ArrayList<Banner> list = new ArrayList<Banner>();
		Cursor c = getReadableDatabase().query("Banner", null, "EventId=?", new String[]{eventID}, null, null,
				"CAST(BannerID AS INTEGER)");
		while (c.moveToNext()) {
			Banner banner = new Banner();
			banner.eventID = c.getString(c.getColumnIndexOrThrow("EventId"));
			banner.bannerID = c.getString(c.getColumnIndexOrThrow("BannerID"));
			banner.name = c.getString(c.getColumnIndexOrThrow("Name"));
			banner.interval = c.getString(c.getColumnIndexOrThrow("Interval"));
			banner.url = c.getString(c.getColumnIndexOrThrow("Url"));
			banner.BannerImagePathData = c.getString(c.getColumnIndexOrThrow("ImagePath"));
			banner.blob = c.getBlob(c.getColumnIndexOrThrow("Blob"));
			list.add(banner);
		}
		c.close();
		return list;
	}

	/**
	 * Whether the user holds the privilege with this code in the event (a row of UserPrivilege,
	 * from the user's sync); it lets the user open other attendees' profiles.
	 */
	public boolean hasAttendeeProfileViewPrivilege(String privilegeCode, String eventID, String userID) {
		return count("UserPrivilege", "EventID=? AND UserID=? AND PrivilegeCode=?", eventID, userID, privilegeCode) > 0;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	// Sign-in, the event list and the entry into an event.

	/**
	 * Deletes the signed-in user's data: every table but the country list, which holds no user
	 * data.
	 */
	public void deleteAlldata() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN"
				+ " ('android_metadata', 'sqlite_sequence', 'CountryList')", null);
		ArrayList<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	/** The signed-in user's profile, replacing the stored one. */
	public void insertUser(ProfileUser user) {
		insertObject("User", user);
	}

	/** The stored profile of the user, or null. */
	public ProfileUser getUserByID(String userID, String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM User WHERE userID=?", new String[]{userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ProfileUser user = new ProfileUser();
			for (Field field : ProfileUser.class.getFields()) {
				int index = c.getColumnIndex(field.getName());
				if (index >= 0) {
					field.set(user, c.getString(index));
				}
			}
			return user;
		} catch (IllegalAccessException e) {
			return null;
		} finally {
			c.close();
		}
	}

	public void insertorupdateTableClientData(ArrayList<ClientData> list) {
		insertObjects("ClientData", list);
	}

	/** The client settings; of every client when clientID is null. */
	public ArrayList<ClientData> getAllClientData(String clientID) {
		Cursor c = clientID == null ? getReadableDatabase().rawQuery("SELECT * FROM ClientData", null)
				: getReadableDatabase().rawQuery("SELECT * FROM ClientData WHERE ClientId=?", new String[]{clientID});
		ArrayList<ClientData> list = new ArrayList<ClientData>();
		while (c.moveToNext()) {
			ClientData data = new ClientData();
			data.setObject(c);
			list.add(data);
		}
		c.close();
		return list;
	}

	public void insertorupdateTableSSODetailData(ArrayList<SSODetail> list) {
		insertObjects("SSODetail", list);
	}

	public ArrayList<SSODetail> getAllSSODetails(String clientID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM SSODetail WHERE ClientId=?", new String[]{clientID});
		ArrayList<SSODetail> list = new ArrayList<SSODetail>();
		while (c.moveToNext()) {
			SSODetail detail = new SSODetail();
			detail.ClientId = c.getString(c.getColumnIndexOrThrow("ClientId"));
			detail.emailDomain = c.getString(c.getColumnIndexOrThrow("EmailDomain"));
			detail.SSOUrl = c.getString(c.getColumnIndexOrThrow("SSOUrl"));
			list.add(detail);
		}
		c.close();
		return list;
	}

	/** Addresses that sign in with a password though their client signs in through SSO: {client, email}. */
	public void insertorupdateTableExceptionEmailData(ArrayList<String[]> list) {
		for (String[] item : list) {
			ContentValues values = new ContentValues();
			values.put("ClientId", item[0]);
			values.put("Email", item[1].toLowerCase());
			getWritableDatabase().insertWithOnConflict("ExceptionEmail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public boolean isExceptionEmail(String clientID, String email) {
		return count("ExceptionEmail", "ClientId=? AND Email=?", clientID, email.toLowerCase()) > 0;
	}

	public void insertOrUpdateTableApiGatewaySettings(ArrayList<APIGateWayData> list) {
		insertObjects("APIGateWaySettings", list);
	}

	/** The gateway of a kind of request, or null when the event API serves it itself. */
	public APIGateWayData getAPIGateWayData(String type) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM APIGateWaySettings WHERE Type=?", new String[]{type});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			APIGateWayData data = new APIGateWayData();
			data.Type = type;
			data.URL = c.getString(c.getColumnIndexOrThrow("URL"));
			data.APIKey = c.getString(c.getColumnIndexOrThrow("APIKey"));
			return data;
		} finally {
			c.close();
		}
	}

	/** The countries of the registration form, by name. */
	public ArrayList<CountryList> getCountryCode() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM CountryList ORDER BY CountryName", null);
		ArrayList<CountryList> list = new ArrayList<CountryList>();
		while (c.moveToNext()) {
			CountryList country = new CountryList();
			country.CountryID = c.getString(c.getColumnIndexOrThrow("CountryID"));
			country.CountryName = c.getString(c.getColumnIndexOrThrow("CountryName"));
			country.CallingCode = c.getString(c.getColumnIndexOrThrow("CallingCode"));
			list.add(country);
		}
		c.close();
		return list;
	}

	/** The calling code of the country with this name or ISO code, or null. */
	public String getCountryDialCodeByName(String name) {
		return queryString("SELECT CallingCode FROM CountryList WHERE ISO=? OR CountryName=?", null, name, name);
	}

	/** The types of the event filter, by name. */
	public ArrayList<EventFilter> getAllEventFilterTypes() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM EventFilter ORDER BY Name", null);
		ArrayList<EventFilter> list = new ArrayList<EventFilter>();
		while (c.moveToNext()) {
			EventFilter filter = new EventFilter();
			filter.ID = c.getString(c.getColumnIndexOrThrow("ID"));
			filter.Name = c.getString(c.getColumnIndexOrThrow("Name"));
			list.add(filter);
		}
		c.close();
		return list;
	}

	private ArrayList<EventMediaInfo> queryMedia(String where, String[] args) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM EventMediaInfo WHERE " + where + " ORDER BY ID", args);
		ArrayList<EventMediaInfo> list = new ArrayList<EventMediaInfo>();
		while (c.moveToNext()) {
			EventMediaInfo info = new EventMediaInfo();
			info.setObject(c);
			list.add(info);
		}
		c.close();
		return list;
	}

	private static final String SIZE_MATCH = " AND ((ScreenX=? AND ScreenY=?) OR IFNULL(ScreenX, '') IN ('', '0px'))";

	/** The event list's media of this type for the screen size (or for any size), or null. */
	public EventMediaInfo getAllEventMediaInfoByType(String type, String screenX, String screenY) {
		ArrayList<EventMediaInfo> list = queryMedia("EventID='0' AND Type=?" + SIZE_MATCH,
				new String[]{type, screenX, screenY});
		return list.isEmpty() ? null : list.get(0);
	}

	/** The event's splash and welcome screens for the screen size. */
	public ArrayList<EventMediaInfo> getSplashInfo(String screenX, String screenY, String eventID) {
		return queryMedia("EventID=? AND Type IN ('1', '2')" + SIZE_MATCH, new String[]{eventID, screenX, screenY});
	}

	/** The event's banners (type 3) for the screen size. */
	public ArrayList<EventMediaInfo> getBannerInfo(String screenX, String screenY, String eventID) {
		return queryMedia("EventID=? AND Type='3'" + SIZE_MATCH, new String[]{eventID, screenX, screenY});
	}

	public void insertorupdateBanner(ArrayList<Banner> list) {
		for (Banner banner : list) {
			ContentValues values = toValues("Banner", banner);
			values.put("ImagePath", banner.BannerImagePathData);
			getWritableDatabase().insertWithOnConflict("Banner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertorupdateTableOpenEvents(ArrayList<OpenEvent> list) {
		insertObjects("OpenEvents", list);
	}

	/** The public events the user can join, by start date. */
	public ArrayList<OpenEvent> getAllOpenEvents() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM OpenEvents ORDER BY StartDate", null);
		ArrayList<OpenEvent> list = new ArrayList<OpenEvent>();
		while (c.moveToNext()) {
			OpenEvent event = new OpenEvent();
			event.eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
			event.eventName = c.getString(c.getColumnIndexOrThrow("EventName"));
			event.dateFormat = c.getString(c.getColumnIndexOrThrow("DateFormat"));
			event.shortAddress = c.getString(c.getColumnIndexOrThrow("ShortAddress"));
			event.startDate = c.getString(c.getColumnIndexOrThrow("StartDate"));
			event.endDate = c.getString(c.getColumnIndexOrThrow("EndDate"));
			event.startDateFormatted = c.getString(c.getColumnIndexOrThrow("StartDateFormatted"));
			event.endDateFormatted = c.getString(c.getColumnIndexOrThrow("EndDateFormatted"));
			event.eventLogo = c.getString(c.getColumnIndexOrThrow("EventLogo"));
			list.add(event);
		}
		c.close();
		return list;
	}

	/** The event's disclaimers of this status. */
	public ArrayList<Disclaimer> getAllDisclaimerInfo(String eventID, String status) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Disclaimer WHERE EventID=? AND Status=? ORDER BY ID",
				new String[]{eventID, status});
		ArrayList<Disclaimer> list = new ArrayList<Disclaimer>();
		while (c.moveToNext()) {
			Disclaimer disclaimer = new Disclaimer();
			disclaimer.setObject(c);
			list.add(disclaimer);
		}
		c.close();
		return list;
	}

	/** The addresses of the event's tutorial images, in order. */
	public ArrayList<String> getTutorialImages(String eventID) {
		return queryStrings("SELECT ImageURL FROM Tutorial WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER)", eventID);
	}

	/** The entries of the event's menu. */
	public List<Child> populateGroup(String eventID) {
		List<Child> list = new ArrayList<Child>();
		for (String id : queryStrings("SELECT ID FROM Menu WHERE EventID=?", eventID)) {
			Child child = new Child();
			child.ID = id;
			list.add(child);
		}
		return list;
	}

	/** The push groups the user's device is subscribed to for the event, comma-separated, or null. */
	public String getUserPushGroupSubscribe(String eventID, String userID) {
		return queryString("SELECT GroupIDs FROM UserPushGroup WHERE EventID=? AND UserID=?", null, eventID, userID);
	}

	public void insertOrUpdateUserPushGroupSubscribe(String groupIDs, String eventID, String userID) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("GroupIDs", groupIDs);
		getWritableDatabase().insertWithOnConflict("UserPushGroup", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Columns of the event's stored data that hold attendee IDs, {table, column}: the sync fetches
	 * the attendees they name that the Attendee table lacks.
	 */
	public static final String[][] ATTENDEE_ID_COLUMNS = {};

	/** The attendee IDs that the event's stored data names (ATTENDEE_ID_COLUMNS). */
	public HashSet<String> getReferencedAttendeeIDs(String eventID) {
		HashSet<String> ids = new HashSet<String>();
		for (String[] column : ATTENDEE_ID_COLUMNS) {
			if (countRows(column[0], null, null) > 0) {
				ids.addAll(queryStrings("SELECT DISTINCT " + column[1] + " FROM " + column[0] + " WHERE EventID=?", eventID));
			}
		}
		return ids;
	}

	/** The IDs of the event's attendees stored locally. */
	public HashSet<String> getAttendeeIDs(String eventID) {
		return new HashSet<String>(queryStrings("SELECT attendeeID FROM Attendee WHERE eventID=?", eventID));
	}

	public void deleteAttendees(String eventID, String[] ids) {
		deleteSyncRows("Attendee", "attendeeID", eventID, ids);
	}

	private int countRows(String table, String where, String[] args) {
		if (count("sqlite_master", "type='table' AND name=?", table) == 0) {
			return 0;
		}
		return (int) count(table, where, args);
	}

	/** The number of the event's message conversations (0 when the app holds no messages). */
	public int getAllMsgCount(String eventID, String userID) {
		return countRows("MsgList", "EventID=?", new String[]{eventID});
	}

	/** The number of the user's notes in the event (0 when the app holds no notes). */
	public int getAllNoteCount(String eventID, String userID) {
		return countRows("Note", "EventID=? AND UserID=?", new String[]{eventID, userID});
	}

	/**
	 * Replaces the app's database with the database file dirPath/fileName (an offline copy of the
	 * event data).
	 */
	public void installDatabaseFromFile(Context context, String dirPath, String fileName) {
		java.io.File source = new java.io.File(dirPath, fileName);
		if (!source.exists()) {
			return;
		}
		java.io.File target = context.getDatabasePath(DATABASE_NAME);
		getWritableDatabase().close();
		java.io.File temp = new java.io.File(target.getPath() + ".tmp");
		try {
			java.nio.file.Files.copy(source.toPath(), temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			java.nio.file.Files.move(temp.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			e.printStackTrace();
			temp.delete();
		}
		columnsByTable.clear();
	}

	// Floor maps and way finding.

	/**
	 * Stores a floor map answer: its floor maps, booths and mappings replace the stored ones with
	 * the same ids; the event's floor maps it lists as deleted go with their booths.
	 */
	public void insertDynamicFloor(String eventID, DynamicFloor floor) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String id : UtilClass.isNullOrBlank(floor.Deleted) ? new String[0] : floor.Deleted.split(",")) {
				String[] args = {eventID, id.trim()};
				db.delete("DynamicFloorMap", "EventID=? AND FloorMapID=?", args);
				db.delete("DynamicBooth", "EventID=? AND FloorMapID=?", args);
			}
			insertObjects("DynamicFloorMap", floor.dynaFloormapList.getFloormapList());
			for (DynamicBooth booth : floor.dynaBoothList.boothList) {
				ContentValues values = toValues("DynamicBooth", booth);
				values.put("EntityType", booth.boothEntity);
				db.insertWithOnConflict("DynamicBooth", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			insertObjects("DynamicMapping", floor.dynaMappingList.mappingList);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The event's floor maps, by name.
	 */
	public ArrayList<DynamicFloorMap> getDynamicFloorMap(String eventID) {
		ArrayList<DynamicFloorMap> list = new ArrayList<DynamicFloorMap>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM DynamicFloorMap WHERE EventID=? ORDER BY FloorMapName",
				new String[]{eventID});
		while (c.moveToNext()) {
			DynamicFloorMap map = new DynamicFloorMap();
			map.setObject(c);
			list.add(map);
		}
		c.close();
		return list;
	}

	/**
	 * The event's floor map with this id, or with this name when the id is blank, or its first one
	 * (by name) when both are blank; null when there is none.
	 */
	public DynamicFloorMap getDynamicFloorMapByName(String eventID, String floorMapName, String floorMapID) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + (UtilClass.isNullOrBlank(floorMapID)
				? filter(" AND FloorMapName=?", args, floorMapName) : filter(" AND FloorMapID=?", args, floorMapID));
		Cursor c = getReadableDatabase().query("DynamicFloorMap", null, where, args.toArray(new String[0]), null, null, "FloorMapName");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DynamicFloorMap map = new DynamicFloorMap();
			map.setObject(c);
			return map;
		} finally {
			c.close();
		}
	}

	/**
	 * The booths of the event's floor map, by name; only the booth with roomID when it is given.
	 */
	public ArrayList<DynamicBooth> getDynamicBooth(String eventID, String roomID, String floorMapID) {
		String where = "EventID=? AND FloorMapID=?";
		String[] args = {eventID, floorMapID};
		if (!UtilClass.isNullOrBlank(roomID)) {
			where += " AND RoomID=?";
			args = new String[]{eventID, floorMapID, roomID};
		}
		return queryBooths("SELECT * FROM DynamicBooth WHERE " + where + " ORDER BY RoomName", args);
	}

	/**
	 * The booths of the floor map that show the location (or exhibitor) with this id.
	 */
	public ArrayList<DynamicBooth> getBoothsbyLocationID(String locationID, String floorMapID) {
		return queryBooths("SELECT b.* FROM DynamicBooth b JOIN DynamicMapping m ON m.EventID=b.EventID"
						+ " AND m.FloormapID=b.FloorMapID AND m.RoomID=b.RoomID WHERE m.ExhibitorID=? AND b.FloorMapID=?",
				new String[]{String.valueOf(locationID), String.valueOf(floorMapID)});
	}

	/**
	 * The id of the location (or exhibitor) that the booth shows, or null when it shows none.
	 */
	public String getBoothMappedID(String eventID, String floorMapID, String roomID) {
		return queryString("SELECT ExhibitorID FROM DynamicMapping WHERE EventID=? AND FloormapID=? AND RoomID=?", null,
				eventID, floorMapID, roomID);
	}

	private ArrayList<DynamicBooth> queryBooths(String sql, String[] args) {
		ArrayList<DynamicBooth> list = new ArrayList<DynamicBooth>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			DynamicBooth booth = new DynamicBooth();
			booth.setObject(c);
			list.add(booth);
		}
		c.close();
		return list;
	}

	/**
	 * The stored routes of the floor map from one booth to another.
	 */
	public ArrayList<WayFinder> getAllWayFinderList(String eventID, String floorMapID, String sourceRoomID,
			String destinationRoomID) {
		ArrayList<WayFinder> list = new ArrayList<WayFinder>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM WayFinder WHERE EventID=? AND FloormapID=?"
				+ " AND SourceRoomID=? AND DestinationRoomID=?", new String[]{eventID, floorMapID, sourceRoomID, destinationRoomID});
		while (c.moveToNext()) {
			WayFinder way = new WayFinder();
			way.setObject(c);
			list.add(way);
		}
		c.close();
		return list;
	}

	/**
	 * The sessions held at the location that have not ended yet, by start, leaving out the session
	 * sessionID.
	 */
	public ArrayList<Session> getUpcomingSessionsByLocation(String sessionID, String eventID, String locationID) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
		return querySessions("SELECT * FROM Session WHERE EventID=? AND LocationID=? AND instanceId<>? AND isSession='true'"
				+ " AND IFNULL(endDate, startDate) || ' ' || endTime >= ? ORDER BY startDate, startTime",
				new String[]{eventID, locationID, String.valueOf(sessionID), now});
	}

	private ArrayList<Session> querySessions(String sql, String[] args) {
		ArrayList<Session> list = new ArrayList<Session>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			Session session = new Session();
			session.instanceId = c.getString(c.getColumnIndexOrThrow("instanceId"));
			session.eventID = c.getString(c.getColumnIndexOrThrow("EventID"));
			session.parentID = c.getString(c.getColumnIndexOrThrow("parentID"));
			session.title = c.getString(c.getColumnIndexOrThrow("title"));
			session.location = c.getString(c.getColumnIndexOrThrow("location"));
			session.startDate = c.getString(c.getColumnIndexOrThrow("startDate"));
			session.startTime = c.getString(c.getColumnIndexOrThrow("startTime"));
			session.endTime = c.getString(c.getColumnIndexOrThrow("endTime"));
			list.add(session);
		}
		c.close();
		return list;
	}

	// Resources.

	/**
	 * Stores the event's resource lists (layout children of type "12"), categories and resources;
	 * with isDelete they replace all the event's stored ones, else the resources whose ids are in
	 * deleted (comma-separated) are removed.
	 */
	public void insertResources(String eventID, ArrayList<LayoutChild> types, ArrayList<Resource> resources,
			boolean isDelete, String deleted) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (isDelete) {
				db.delete("Resource", "EventID=?", new String[]{eventID});
				db.delete("LayoutChild", "eventID=? AND type='12'", new String[]{eventID});
			} else if (!UtilClass.isNullOrBlank(deleted)) {
				deleteSyncRows("Resource", "ResourceID", eventID, deleted.split(","));
			}
			for (LayoutChild child : types) {
				ContentValues values = toValues("LayoutChild", child);
				values.put("eventID", eventID);
				db.insertWithOnConflict("LayoutChild", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (Resource resource : resources) {
				ContentValues values = toValues("Resource", resource);
				values.put("eventID", eventID);
				values.put("IsCategory", resource.isCategory ? "1" : "0");
				db.insertWithOnConflict("Resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The event's layout children of a type, by value; only those with this key or display name
	 * when given.
	 */
	public ArrayList<LayoutChild> getLayoutChild(String eventID, String type, String key, String displayName) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("eventID=? AND type=?", args, eventID, type) + filter(" AND key=?", args, key)
				+ filter(" AND displayName=?", args, displayName);
		return layoutChildren(getReadableDatabase().query("LayoutChild", null, where, args.toArray(new String[0]), null, null,
				"value"));
	}

	/**
	 * The first of the event's resources (or categories, with isCategory) that match the given
	 * id, category, category name, name and resource list (type); blank ones match any. Null when
	 * none matches.
	 */
	public Resource getResource(String eventID, String resourceId, String categoryId, String categoryName,
			String resourceName, boolean isCategory, String resourceTypeID) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND IsCategory=?", args, eventID, isCategory ? "1" : "0")
				+ filter(" AND ResourceID=?", args, resourceId) + filter(" AND CategoryID=?", args, categoryId)
				+ filter(" AND CategoryName=?", args, categoryName) + filter(" AND ResourceName=?", args, resourceName)
				+ filter(" AND ResourceTypeID=?", args, resourceTypeID);
		ArrayList<Resource> list = queryResources(where, args.toArray(new String[0]));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The resources of the resource list with this name (all the event's when it is blank), each
	 * category's resources by name after the category itself.
	 */
	public ArrayList<Resource> getResourceList(String eventID, String resourceTypeName) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND IsCategory='0'", args, eventID) + filter(" AND ResourceTypeID IN (SELECT key"
				+ " FROM LayoutChild WHERE LayoutChild.eventID=Resource.EventID AND type='12' AND displayName=?)", args, resourceTypeName);
		ArrayList<Resource> list = new ArrayList<Resource>();
		String categoryId = null;
		for (Resource resource : queryResources(where, args.toArray(new String[0]))) {
			if (!String.valueOf(resource.categoryId).equals(categoryId)) {
				categoryId = String.valueOf(resource.categoryId);
				Resource category = getResource(eventID, "", categoryId, "", "", true, "");
				if (category != null) {
					list.add(category);
				}
			}
			list.add(resource);
		}
		return list;
	}

	private ArrayList<Resource> queryResources(String where, String[] args) {
		ArrayList<Resource> list = new ArrayList<Resource>();
		Cursor c = getReadableDatabase().query("Resource", null, where, args, null, null, "CategoryID, ResourceName");
		while (c.moveToNext()) {
			Resource resource = new Resource();
			resource.setObject(c);
			list.add(resource);
		}
		c.close();
		return list;
	}

	/** The condition with its values added to args; "" when a value is blank. */
	private static String filter(String condition, ArrayList<String> args, String... values) {
		for (String value : values) {
			if (UtilClass.isNullOrBlank(value)) {
				return "";
			}
		}
		for (String value : values) {
			args.add(value);
		}
		return condition;
	}

	/** The exhibitors with the comma-separated ids, by name: key the id, value the name. */
	public ArrayList<LayoutChild> getExhibitorNames(String eventID, String exhibitorIDs) {
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>();
		Cursor c = getReadableDatabase().rawQuery("SELECT instanceId, exhibitorName FROM Exhibitor WHERE EventID=?"
				+ " ORDER BY exhibitorName COLLATE NOCASE", new String[]{eventID});
		java.util.List<String> ids = java.util.Arrays.asList(exhibitorIDs.split(","));
		while (c.moveToNext()) {
			if (ids.contains(c.getString(0))) {
				LayoutChild exhibitor = new LayoutChild();
				exhibitor.eventID = eventID;
				exhibitor.key = c.getString(0);
				exhibitor.value = c.getString(1);
				list.add(exhibitor);
			}
		}
		c.close();
		return list;
	}

	// Games.

	/** Replaces the event's badges and the user's scores in them. */
	public void storeBadgeInfo(String eventID, JSONArray badges, JSONArray locations) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("BadgeUserSpecific", "EventID=?", new String[]{eventID});
			db.delete("GameLocation", "EventID=?", new String[]{eventID});
			storeSyncRows("BadgeUserSpecific", eventID, badges);
			storeSyncRows("GameLocation", eventID, locations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<BadgeUserSpecific> getAllBadgeUsrSpecific(String eventID) {
		ArrayList<BadgeUserSpecific> list = new ArrayList<BadgeUserSpecific>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM BadgeUserSpecific WHERE EventID=? ORDER BY InstanceID",
				new String[]{eventID});
		while (c.moveToNext()) {
			BadgeUserSpecific badge = new BadgeUserSpecific();
			badge.setObject(c);
			list.add(badge);
		}
		c.close();
		return list;
	}

	/** The user's score in the badge's item with this id (the badge's first item when blank), or null. */
	public GameLocation getGameLocationScoreById(String eventID, String badgeID, String itemID) {
		ArrayList<GameLocation> list = queryGameLocations(eventID, badgeID, itemID, "");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The user's scores in the badge's items; only the completed ("true") or open ones when asked. */
	public ArrayList<GameLocation> getAllGameLocationScoreByBadgeId(String eventID, String badgeID, String isCompleted) {
		return queryGameLocations(eventID, badgeID, "", isCompleted);
	}

	private ArrayList<GameLocation> queryGameLocations(String eventID, String badgeID, String itemID, String isCompleted) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=? AND BadgeID=?", args, eventID, badgeID) + filter(" AND InstanceID=?", args, itemID)
				+ filter(" AND IsCompleted=?", args, isCompleted);
		ArrayList<GameLocation> list = new ArrayList<GameLocation>();
		Cursor c = getReadableDatabase().query("GameLocation", null, where, args.toArray(new String[0]), null, null, "Name");
		while (c.moveToNext()) {
			GameLocation location = new GameLocation();
			location.setObject(c);
			list.add(location);
		}
		c.close();
		return list;
	}

	/** The event's own leaderboard service, or null when it uses the event API's. */
	public LeaderBoardSettings getLeaderBoardSetting(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM LeaderBoardSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			LeaderBoardSettings settings = new LeaderBoardSettings();
			settings.ClientID = c.getString(c.getColumnIndexOrThrow("ClientID"));
			settings.AWSurl = c.getString(c.getColumnIndexOrThrow("AWSurl"));
			settings.AwsHeader = c.getString(c.getColumnIndexOrThrow("AwsHeader"));
			return settings;
		} finally {
			c.close();
		}
	}

	public void insertorupdateGameLeader(ArrayList<GameLeader> leaders) {
		insertKindRows("GameLeader", "user", leaders);
	}

	public void insertorupdateGameGroupLeader(ArrayList<GameLeader> leaders) {
		insertKindRows("GameLeader", "group", leaders);
	}

	public void insertOrUpdateLeaderBoardRecognition(ArrayList<GameLeader> recognitions) {
		insertObjects("LeaderBoardRecognition", recognitions);
	}

	public void insertorupdateGameAchievmentUserActions(ArrayList<GameAchievement> actions) {
		insertObjects("GameAchievementsUserActions", actions);
	}

	public void insertorupdateGameAchievementsBadges(ArrayList<GameAchievement> badges) {
		insertKindRows("GameAchievementsBadges", "badge", badges);
	}

	public void insertorupdateGameAchievementsBadgeItem(ArrayList<GameAchievement> items) {
		insertKindRows("GameAchievementsBadges", "item", items);
	}

	/** Stores the rows as insertObject does, each with Kind set to kind. */
	private void insertKindRows(String table, String kind, List<?> items) {
		for (Object item : items) {
			ContentValues values = toValues(table, item);
			values.put("Kind", kind);
			getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The event's leaderboard (users), by rank. */
	public ArrayList<GameLeader> getGameLeaders(String eventID) {
		ArrayList<GameLeader> list = new ArrayList<GameLeader>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GameLeader WHERE EventID=? AND Kind='user'"
				+ " ORDER BY CAST(Rank AS INTEGER)", new String[]{eventID});
		while (c.moveToNext()) {
			GameLeader leader = new GameLeader();
			leader.setObject(c);
			list.add(leader);
		}
		c.close();
		return list;
	}

	/** The user's actions that scored points in the event's games, newest first. */
	public ArrayList<GameAchievement> getGameUserActions(String eventID) {
		ArrayList<GameAchievement> list = new ArrayList<GameAchievement>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GameAchievementsUserActions WHERE EventID=? ORDER BY Date DESC",
				new String[]{eventID});
		while (c.moveToNext()) {
			GameAchievement action = new GameAchievement();
			action.setObject(c);
			list.add(action);
		}
		c.close();
		return list;
	}

	/** The treasures of the event's treasure hunt; only the beacon (major, minor) asked for when given. */
	public ArrayList<BeaconSensorGameSetting> getAllBeaconSensorGameSettings(String eventID, String major, String minor) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + filter(" AND Major=?", args, major) + filter(" AND Minor=?", args, minor);
		ArrayList<BeaconSensorGameSetting> list = new ArrayList<BeaconSensorGameSetting>();
		Cursor c = getReadableDatabase().query("BeaconSensorGameSetting", null, where, args.toArray(new String[0]), null, null, "Name");
		while (c.moveToNext()) {
			BeaconSensorGameSetting setting = new BeaconSensorGameSetting();
			setting.setObject(c);
			list.add(setting);
		}
		c.close();
		return list;
	}

	/** The user's points on a treasure, or null when the user has none. */
	public BeaconSensorUserGamePoints getBeaconSensorsUserGameSensorsPoint(String eventID, String parentID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT Points FROM BeaconSensorUserGamePoints WHERE EventID=? AND ParentID=?"
				+ " AND UserID=?", new String[]{eventID, parentID, userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			BeaconSensorUserGamePoints points = new BeaconSensorUserGamePoints();
			points.ParentID = parentID;
			points.UserID = userID;
			points.Points = c.getString(0);
			return points;
		} finally {
			c.close();
		}
	}

	/** Records a beacon the user came near. */
	public static void insertorupdateBEACONPopUp(String eventID, String userID, String major, String minor, String dateTime,
			String description) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("Major", major);
		values.put("Minor", minor);
		values.put("DateTime", dateTime);
		values.put("Description", description);
		instance.getWritableDatabase().insert("BeaconPopUp", null, values);
	}

	// Recognition.

	public void insertRecognitionSettings(String eventID, String isRecognitionEnable, String giveFeedbackButtonText) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsRecognitionEnable", isRecognitionEnable);
		values.put("GiveFeedbackButtonText", giveFeedbackButtonText);
		getWritableDatabase().insertWithOnConflict("RecognitionSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The event's recognition settings, or null. */
	public RecognitionBadgeSettings getRecognitionBadgeSettings(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM RecognitionSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			RecognitionBadgeSettings settings = new RecognitionBadgeSettings();
			settings.isRecognitionEnable = c.getString(c.getColumnIndexOrThrow("IsRecognitionEnable"));
			settings.giveFeedbackButtonText = c.getString(c.getColumnIndexOrThrow("GiveFeedbackButtonText"));
			return settings;
		} finally {
			c.close();
		}
	}

	/** The event's recognition badges, in display order. */
	public ArrayList<RecognitionBadge> getAllRecognitionBadge(String eventID) {
		return queryRecognitionBadges("SELECT *, 0 AS Received FROM RecognitionBadge WHERE EventID=?"
				+ " ORDER BY CAST(DisplayOrder AS INTEGER)", new String[]{eventID});
	}

	/**
	 * The badges with how many of each the attendee received (of all attendees when null); with
	 * withNone also the badges received none of.
	 */
	public ArrayList<RecognitionBadge> getAllRecognitionBadgeCountByUser(String eventID, String attendeeID, boolean withNone) {
		return queryRecognitionBadges("SELECT b.*, (SELECT COUNT(*) FROM Recognition r WHERE r.EventID=b.EventID"
				+ " AND r.BadgeID=b.BadgeID AND (?1='' OR r.ReceiverID=?1)) AS Received FROM RecognitionBadge b"
				+ " WHERE b.EventID=?2" + (withNone ? "" : " AND Received>0") + " ORDER BY CAST(b.DisplayOrder AS INTEGER)",
				new String[]{attendeeID == null ? "" : attendeeID, eventID});
	}

	private ArrayList<RecognitionBadge> queryRecognitionBadges(String sql, String[] args) {
		ArrayList<RecognitionBadge> list = new ArrayList<RecognitionBadge>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			RecognitionBadge badge = new RecognitionBadge();
			badge.setObject(c);
			badge.count = c.getInt(c.getColumnIndexOrThrow("Received"));
			list.add(badge);
		}
		c.close();
		return list;
	}

	/**
	 * The recognitions the attendee received (all the event's when null), newest first; only
	 * those with one of the badges (comma-separated ids) when given.
	 */
	public ArrayList<Recognition> getAllRecognition(String eventID, String attendeeID, String badgeIDs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("EventID=?", args, eventID) + filter(" AND ReceiverID=?", args, attendeeID);
		if (!UtilClass.isNullOrBlank(badgeIDs)) {
			StringBuilder in = new StringBuilder();
			for (String id : badgeIDs.split(",")) {
				in.append(in.length() > 0 ? ",?" : "?");
				args.add(id.trim());
			}
			where += " AND BadgeID IN (" + in + ")";
		}
		ArrayList<Recognition> list = new ArrayList<Recognition>();
		Cursor c = getReadableDatabase().query("Recognition", null, where, args.toArray(new String[0]), null, null,
				"CreatedDate DESC");
		while (c.moveToNext()) {
			Recognition recognition = new Recognition();
			recognition.setObject(c);
			list.add(recognition);
		}
		c.close();
		return list;
	}

	// ---- Attendees, groups, matchmaking, bookmarks, profile photos, mark-as-safe ----

	/**
	 * The event's attendees that the lists show (all but hidden ones) whose row matches where,
	 * decrypted and sorted by name: by last name when sortBy is "1", else by first name. Names are
	 * stored encrypted, so they are sorted and searched here rather than in SQL.
	 */
	private <T extends Attendee> ArrayList<T> queryAttendees(Class<T> type, String eventID, String where, String[] args,
			String sortBy) {
		ArrayList<String> all = new ArrayList<String>();
		all.add(eventID);
		if (args != null) {
			all.addAll(java.util.Arrays.asList(args));
		}
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND (IsVisible IS NULL OR IsVisible<>'false')"
				+ (where == null ? "" : " AND " + where), all.toArray(new String[0]));
		try {
			while (c.moveToNext()) {
				T attendee = type.newInstance();
				attendee.setObject(c);
				list.add(attendee);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		final boolean byLastName = "1".equals(sortBy);
		java.util.Collections.sort(list, new java.util.Comparator<Attendee>() {
			public int compare(Attendee a, Attendee b) {
				return sortKey(a, byLastName).compareTo(sortKey(b, byLastName));
			}
		});
		return list;
	}

	private static String sortKey(Attendee a, boolean byLastName) {
		String first = a.firstName == null ? "" : a.firstName.trim();
		String last = a.lastName == null ? "" : a.lastName.trim();
		return (byLastName ? last + " " + first : first + " " + last).toLowerCase();
	}

	private static <T> ArrayList<T> page(ArrayList<T> list, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())));
	}

	private static boolean matches(Attendee a, String query) {
		String q = query.toLowerCase().trim();
		for (String field : new String[]{a.getFullName(), a.company, a.designation, a.simplifiedprofile}) {
			if (field != null && field.toLowerCase().contains(q)) {
				return true;
			}
		}
		return false;
	}

	/** One page of the event's attendees in name order, without excludeUserID when it is given. */
	public ArrayList<Attendee> getAllOffline50Attendee(String eventID, int offset, int limit, String sortBy,
			String excludeUserID) {
		ArrayList<Attendee> all = queryAttendees(Attendee.class, eventID, null, null, sortBy);
		for (int i = all.size() - 1; excludeUserID != null && i >= 0; i--) {
			if (excludeUserID.equalsIgnoreCase(all.get(i).attendeeID)) {
				all.remove(i);
			}
		}
		return page(all, offset, limit);
	}

	public long fetchAttendeesCount(String eventID, String userID) {
		return queryAttendees(Attendee.class, eventID, null, null, null).size();
	}

	/** The event's attendees whose name, company, designation or profile holds query. */
	public ArrayList<Attendee> getAllOfflineSearchAttendee(String eventID, String query) {
		ArrayList<Attendee> found = new ArrayList<Attendee>();
		for (Attendee a : queryAttendees(Attendee.class, eventID, null, null,
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID))) {
			if (matches(a, query)) {
				found.add(a);
			}
		}
		return found;
	}

	/**
	 * The attendees of a filter: type "GROUP" those in one of the comma-separated groups, "MATCH"
	 * those with one of the comma-separated keywords, "ALL" every attendee.
	 */
	private ArrayList<FilteredAttendee> filteredAttendees(String eventID, String keywords, String groups, String type) {
		ArrayList<String> args = new ArrayList<String>();
		String where = null;
		if ("GROUP".equals(type)) {
			args.add(eventID);
			where = "attendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND GroupID IN (" + placeholders(groups, args) + "))";
		} else if ("MATCH".equals(type)) {
			args.add(eventID);
			where = "attendeeID IN (SELECT AttendeeID FROM AttendeeKeyword WHERE EventID=? AND KeywordID IN (" + placeholders(keywords, args) + "))";
		}
		return queryAttendees(FilteredAttendee.class, eventID, where, args.toArray(new String[0]),
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID));
	}

	public ArrayList<FilteredAttendee> getAllFiltered50Attendee(String eventID, String keywords, String groups, String type,
			int offset, int limit) {
		return page(filteredAttendees(eventID, keywords, groups, type), offset, limit);
	}

	public long fetchFilteredAttendeesCount(String eventID, String keywords, String groups, String type) {
		return filteredAttendees(eventID, keywords, groups, type).size();
	}

	public ArrayList<FilteredAttendee> getAllOfflineFilteredSearchAttendee(String eventID, String keywords, String groups,
			String type, String query) {
		ArrayList<FilteredAttendee> found = new ArrayList<FilteredAttendee>();
		for (FilteredAttendee a : filteredAttendees(eventID, keywords, groups, type)) {
			if (matches(a, query)) {
				found.add(a);
			}
		}
		return found;
	}

	/** The paging state of the event's attendee download, or null before the first page. */
	public HashMap<String, Object> getAttendeePagination(String eventID, String userID) {
		return pagination(getReadableDatabase().rawQuery("SELECT * FROM AttendeePagination WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID}));
	}

	/** The paging state of a download of type 1 (groups), 2 (group members) or 3 (matches). */
	public HashMap<String, Object> getEntityPagination(String entityType, String eventID, String userID) {
		return pagination(getReadableDatabase().rawQuery(
				"SELECT * FROM EntityPagination WHERE EntityType=? AND EventID=? AND UserID=?",
				new String[]{entityType, eventID, userID}));
	}

	private static HashMap<String, Object> pagination(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (String key : new String[]{"RecordCount", "TotalPage", "CurrentPage", "NextPage", "PageLength"}) {
				map.put(key, c.getInt(c.getColumnIndexOrThrow(key)));
			}
			map.put("RevisionNo", c.getString(c.getColumnIndexOrThrow("RevisionNo")));
			map.put("SortType", c.getString(c.getColumnIndexOrThrow("SortType")));
			return map;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateAttendeePagination(String eventID, String userID, int recordCount, int totalPage,
			int currentPage, int nextPage, String revisionNo, String sortType, int pageSize) {
		insertOrUpdateEntityPagination(null, eventID, userID, recordCount, totalPage, currentPage, nextPage, revisionNo,
				sortType, pageSize);
	}

	/** Stores a paging state; a null entityType is the attendee download's. */
	public void insertOrUpdateEntityPagination(String entityType, String eventID, String userID, int recordCount,
			int totalPage, int currentPage, int nextPage, String revisionNo, String sortType, int pageSize) {
		ContentValues values = pageValues(eventID, userID, recordCount, totalPage, currentPage, nextPage, revisionNo);
		if (entityType != null) {
			values.put("EntityType", entityType);
		}
		values.put("SortType", sortType);
		values.put("PageLength", pageSize);
		getWritableDatabase().insertWithOnConflict(entityType == null ? "AttendeePagination" : "EntityPagination", null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The event's groups, by name. */
	public ArrayList<GroupAttendee> getAllGroupAttendeData(String eventID) {
		ArrayList<GroupAttendee> list = new ArrayList<GroupAttendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GroupAttendee WHERE EventID=? ORDER BY GroupName COLLATE NOCASE",
				new String[]{eventID});
		while (c.moveToNext()) {
			GroupAttendee group = new GroupAttendee();
			group.setObject(c);
			list.add(group);
		}
		c.close();
		return list;
	}

	public ArrayList<GroupAttendee> getAllAttendedGroupsPageData(String eventID, int offset, int limit, String userID) {
		return page(getAllGroupAttendeData(eventID), offset, limit);
	}

	public long fetchAttendeGroupsCount(String eventID, String userID) {
		return count("GroupAttendee", "EventID=?", eventID);
	}

	/** The memberships of a group. */
	public ArrayList<GroupedAttendee> getAllOfflineGroupedAttendee(String eventID, String groupID) {
		ArrayList<GroupedAttendee> list = new ArrayList<GroupedAttendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM GroupedAttendee WHERE EventID=? AND GroupID=?",
				new String[]{eventID, groupID});
		while (c.moveToNext()) {
			GroupedAttendee member = new GroupedAttendee();
			member.setObject(c);
			list.add(member);
		}
		c.close();
		return list;
	}

	/** One page of the attendees of the comma-separated groups, in name order. */
	public ArrayList<Attendee> getAttendeeByGroupIDPageData(String eventID, int offset, int limit, String sortBy,
			String userID, String groupIDs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		String where = "attendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND GroupID IN ("
				+ placeholders(groupIDs, args) + "))";
		return page(queryAttendees(Attendee.class, eventID, where, args.toArray(new String[0]), sortBy), offset, limit);
	}

	public long fetchAttendeDataByGroupCount(String eventID, String userID, String groupIDs) {
		return getAttendeeByGroupIDPageData(eventID, 0, Integer.MAX_VALUE, null, userID, groupIDs).size();
	}

	public long fetchGroupedAttendeesCount(String eventID, String groupID) {
		return count("GroupedAttendee", "EventID=? AND GroupID=?", eventID, groupID);
	}

	/** The user's matches (attendee and percentage) as the server computed them. */
	public ArrayList<MatchingAttendees> getAllMatchingAttendee(String eventID, String userID) {
		ArrayList<MatchingAttendees> list = new ArrayList<MatchingAttendees>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchingAttendees WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		while (c.moveToNext()) {
			MatchingAttendees match = new MatchingAttendees();
			match.setObject(c);
			list.add(match);
		}
		c.close();
		return list;
	}

	/** One page of the user's matches with their details, best match first. */
	public ArrayList<MatchingAttendeesNew> getAllMatchingAttendeePageData(String eventID, String userID, String sortBy,
			int offset, int limit) {
		ArrayList<MatchingAttendeesNew> list = new ArrayList<MatchingAttendeesNew>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchingAttendees WHERE EventID=? AND UserID=?"
				+ " ORDER BY CAST(Percentage AS REAL) DESC", new String[]{eventID, userID});
		while (c.moveToNext()) {
			MatchingAttendeesNew match = new MatchingAttendeesNew();
			match.setObject(c);
			match.attendee = getAttendeeByID(eventID, match.attendeeID);
			if (match.attendee != null) {
				list.add(match);
			}
		}
		c.close();
		return page(list, offset, limit);
	}

	public long fetchAttendeMatchCount(String eventID, String userID) {
		return userID == null ? count("MatchingAttendees", "EventID=?", eventID)
				: count("MatchingAttendees", "EventID=? AND UserID=?", eventID, userID);
	}

	/** Replaces the user's matches with rows {ID, AttendeeID, Percentage}. */
	public void replaceMatchingAttendees(String eventID, String userID, JSONArray rows) {
		getWritableDatabase().delete("MatchingAttendees", "EventID=? AND UserID=?", new String[]{eventID, userID});
		storeSyncRows("MatchingAttendees", eventID, rows);
	}

	/** The event's keywords under their category names, in display order. */
	public java.util.List<android.util.Pair<String, java.util.List<MatchCategoryCollection>>> getAllAttendeeCatWithHeader(
			String eventID) {
		java.util.List<android.util.Pair<String, java.util.List<MatchCategoryCollection>>> list =
				new ArrayList<android.util.Pair<String, java.util.List<MatchCategoryCollection>>>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MatchCategoryCollection WHERE EventID=?"
				+ " ORDER BY CategoryName, CAST(DisplayOrder AS INTEGER)", new String[]{eventID});
		while (c.moveToNext()) {
			MatchCategoryCollection keyword = new MatchCategoryCollection();
			keyword.setObject(c);
			if (list.isEmpty() || !list.get(list.size() - 1).first.equals(keyword.CategoryName)) {
				list.add(new android.util.Pair<String, java.util.List<MatchCategoryCollection>>(keyword.CategoryName,
						new ArrayList<MatchCategoryCollection>()));
			}
			list.get(list.size() - 1).second.add(keyword);
		}
		c.close();
		return list;
	}

	/** Keyword id to the comma-separated ids of the attendees who chose it. */
	public HashMap<String, String> getTableMatchCategoryCollectionTxnmyHashMap(String eventID) {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT KeywordID, AttendeeID FROM AttendeeKeyword WHERE EventID=?",
				new String[]{eventID});
		while (c.moveToNext()) {
			String ids = map.get(c.getString(0));
			map.put(c.getString(0), ids == null ? c.getString(1) : ids + "," + c.getString(1));
		}
		c.close();
		return map;
	}

	/** Replaces the attendee's keywords. */
	public void replaceAttendeeKeywords(String eventID, String attendeeID, java.util.List<String> keywordIDs) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("AttendeeKeyword", "EventID=? AND AttendeeID=?", new String[]{eventID, attendeeID});
		for (String keywordID : keywordIDs) {
			ContentValues values = new ContentValues();
			values.put("EventID", eventID);
			values.put("ID", attendeeID + "-" + keywordID);
			values.put("AttendeeID", attendeeID);
			values.put("KeywordID", keywordID);
			db.insertWithOnConflict("AttendeeKeyword", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The comma-separated ids the user bookmarked of the entity type. */
	public String getBookmarkByEntityID(String eventID, String entityType, String userID) {
		return TextUtils.join(",", queryStrings("SELECT InstanceID FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=?",
				eventID, entityType, userID));
	}

	/** The attendees with the comma-separated ids, in name order. */
	public ArrayList<Attendee> getBookmarkAttendee(String eventID, String userID, String attendeeIDs) {
		ArrayList<String> args = new ArrayList<String>();
		String where = "attendeeID IN (" + placeholders(attendeeIDs, args) + ")";
		return queryAttendees(Attendee.class, eventID, where, args.toArray(new String[0]),
				getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID));
	}

	/** The user's profile photos in their order. */
	public ArrayList<ProfileImage> getImagesForAttendeeByID(String userID, String eventID) {
		ArrayList<ProfileImage> list = new ArrayList<ProfileImage>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ProfileImage WHERE UserID=? AND EventID=?"
				+ " ORDER BY CAST(Position AS INTEGER)", new String[]{userID, eventID});
		while (c.moveToNext()) {
			ProfileImage image = new ProfileImage();
			image.setObject(c);
			list.add(image);
		}
		c.close();
		return list;
	}

	public void deleteProfileImage(String userID, String imageID, String eventID) {
		getWritableDatabase().delete("ProfileImage", "UserID=? AND ID=? AND EventID=?", new String[]{userID, imageID, eventID});
	}

	/** Replaces the user's profile photos with rows {ID, UserID, ImageUrl, IsDefault, Position}. */
	public void replaceProfileImages(String eventID, String userID, JSONArray rows) {
		getWritableDatabase().delete("ProfileImage", "EventID=? AND UserID=?", new String[]{eventID, userID});
		storeSyncRows("ProfileImage", eventID, rows);
	}

	/** The number of the event's attendees who marked themselves safe (isSafe 1) or not (0). */
	public long fetchAttendeesCountByMarkSafe(String eventID, int isSafe, String userID) {
		int n = 0;
		for (Attendee a : queryAttendees(Attendee.class, eventID, null, null, null)) {
			if ("true".equalsIgnoreCase(a.isMarkSafe) == (isSafe == 1)) {
				n++;
			}
		}
		return n;
	}

	public MarkSafeSettings getMarkSafeSettingsByID(String eventID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MarkSafeSettings WHERE EventID=?", new String[]{eventID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			MarkSafeSettings settings = new MarkSafeSettings();
			settings.setObject(c);
			return settings;
		} finally {
			c.close();
		}
	}

	/* ---------- Social Q&A ---------- */

	public void insertOrUpdateSocialQASetting(SocialQASettings settings) {
		ContentValues values = new ContentValues();
		values.put("EventID", settings.eventID);
		values.put("UserID", settings.userID);
		values.put("IsSettingEnable", settings.IsSocialSettingsEnabled);
		values.put("IsAllowAskQuestion", settings.IsAllowedAskQuestion);
		values.put("IsAllowWriteAnser", settings.IsAllowedAnswerQuestion);
		values.put("IsAllowEditAnswer", settings.IsAllowAnswerEdit);
		getWritableDatabase().insertWithOnConflict("SocialQASettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user's social Q&A settings for the event, or null when none are stored.
	 */
	public SocialQASettings getSocialQASettingsByUserID(String eventID, String userID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM SocialQASettings WHERE EventID=? AND UserID=?",
				new String[]{eventID, userID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SocialQASettings settings = new SocialQASettings();
			settings.setObject(c);
			return settings;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateSocialQAQuestions(ArrayList<SocialQA_Question> questions) {
		insertObjects("SocialQAQuestion", questions);
	}

	public void insertOrUpdateSocialQAAnswers(ArrayList<SocialQA_Answer> answers) {
		for (SocialQA_Answer a : answers) {
			ContentValues values = toValues("SocialQAAnswer", a);
			values.put("NodifiedBy", a.modifiedBy);
			getWritableDatabase().insertWithOnConflict("SocialQAAnswer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The event's questions, latest first.
	 */
	public ArrayList<SocialQA_Question> getSocialQA_QuestionList(String eventID) {
		return socialQAQuestions("EventID=?", new String[]{eventID});
	}

	public SocialQA_Question getSocialQA_QuestionByID(String eventID, String questionID) {
		ArrayList<SocialQA_Question> list = socialQAQuestions("EventID=? AND QuestionID=?", new String[]{eventID, questionID});
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<SocialQA_Question> socialQAQuestions(String where, String[] args) {
		ArrayList<SocialQA_Question> list = new ArrayList<SocialQA_Question>();
		Cursor c = getReadableDatabase().query("SocialQAQuestion", null, where, args, null, null,
				"ModifiedDate DESC, CAST(QuestionID AS INTEGER) DESC");
		while (c.moveToNext()) {
			SocialQA_Question q = new SocialQA_Question();
			q.setObject(c);
			list.add(q);
		}
		c.close();
		return list;
	}

	public ArrayList<SocialQA_Answer> getSocialQA_AnswersByQuestionID(String eventID, String questionID) {
		return socialQAAnswers("EventID=? AND QuestionID=?", new String[]{eventID, questionID});
	}

	/**
	 * The answers the user posted in the event.
	 */
	public ArrayList<SocialQA_Answer> getSocialQA_AnswersByUserID(String eventID, String userID) {
		return socialQAAnswers("EventID=? AND PostedBy=?", new String[]{eventID, userID});
	}

	public SocialQA_Answer getSocialQA_AnswerByID(String eventID, String answerID) {
		ArrayList<SocialQA_Answer> list = socialQAAnswers("EventID=? AND AnswerID=?", new String[]{eventID, answerID});
		return list.isEmpty() ? null : list.get(0);
	}

	public long getAnswerCountByQuestionID(String eventID, String questionID) {
		return count("SocialQAAnswer", "EventID=? AND QuestionID=?", eventID, questionID);
	}

	private ArrayList<SocialQA_Answer> socialQAAnswers(String where, String[] args) {
		ArrayList<SocialQA_Answer> list = new ArrayList<SocialQA_Answer>();
		Cursor c = getReadableDatabase().query("SocialQAAnswer", null, where, args, null, null,
				"CAST(AnswerID AS INTEGER)");
		while (c.moveToNext()) {
			SocialQA_Answer a = new SocialQA_Answer();
			a.setObject(c);
			list.add(a);
		}
		c.close();
		return list;
	}

	/* ---------- Posts (nodes) and messages ---------- */

	public void insertOrUpdateNodes(ArrayList<Nodes> nodesList) {
		insertObjects("Nodes", nodesList);
	}

	/**
	 * The event's node with this id, or null.
	 */
	public Nodes getNodesByID(String eventID, String nodeID) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Nodes WHERE eventID=? AND NodeID=?",
				new String[]{eventID, nodeID});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Nodes node = new Nodes();
			node.setObject(c);
			return node;
		} finally {
			c.close();
		}
	}

	public void insertOrUpdateNodeSettings(String eventID, String isAllowGroupCreation) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsAllowGroupCreation", isAllowGroupCreation);
		getWritableDatabase().insertWithOnConflict("NodeSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether the event lets its attendees create groups (the last node sync's setting).
	 */
	public boolean isGroupCreationAllowed(String eventID) {
		return "true".equalsIgnoreCase(queryString("SELECT IsAllowGroupCreation FROM NodeSettings WHERE EventID=?", null, eventID));
	}

	public void insertMessageDetail(MessageDetail detail) {
		insertObject("MsgDetail", detail);
	}

	/**
	 * The messages between the user and the other attendee, oldest first.
	 */
	public ArrayList<MessageDetail> getMessageDetails(String eventID, String userID, String otherID) {
		ArrayList<MessageDetail> list = new ArrayList<MessageDetail>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM MsgDetail WHERE EventID=? AND ((SenderID=? AND ReceiverID=?)"
				+ " OR (SenderID=? AND ReceiverID=?)) ORDER BY DateTime, CAST(MessageID AS INTEGER)",
				new String[]{eventID, userID, otherID, otherID, userID});
		while (c.moveToNext()) {
			MessageDetail detail = new MessageDetail();
			detail.setObject(c);
			list.add(detail);
		}
		c.close();
		return list;
	}

	public void insertMessage(MessageList message) {
		insertObject("MsgList", message);
	}

	/**
	 * Stars a chat message, or unstars it when starred is false.
	 */
	public void setNodeMessageStarred(NodeDetails message, boolean starred) {
		if (starred) {
			insertObject("NodeDetails", message);
		} else {
			getWritableDatabase().delete("NodeDetails", "EventID=? AND NodeID=? AND MessageID=?",
					new String[]{message.EventID, message.NodeID, message.MessageID});
		}
	}

	/**
	 * The starred chat messages of the event, of one node when nodeID is given; latest first.
	 */
	public ArrayList<NodeDetails> getAllStarredNodeDetails(String eventID, String nodeID) {
		ArrayList<NodeDetails> list = new ArrayList<NodeDetails>();
		Cursor c = nodeID == null
				? getReadableDatabase().rawQuery("SELECT * FROM NodeDetails WHERE EventID=? ORDER BY DateTime DESC", new String[]{eventID})
				: getReadableDatabase().rawQuery("SELECT * FROM NodeDetails WHERE EventID=? AND NodeID=? ORDER BY DateTime DESC",
						new String[]{eventID, nodeID});
		while (c.moveToNext()) {
			NodeDetails details = new NodeDetails();
			details.setObject(c);
			list.add(details);
		}
		c.close();
		return list;
	}

	/* ---------- Attendee lists ---------- */

	/**
	 * The event's visible attendees with these ids (comma separated; all when null), by name.
	 */
	public ArrayList<Attendee> getAllAttendeeWithSort(String eventID, String attendeeIDs) {
		Set<String> ids = null;
		if (attendeeIDs != null) {
			ids = new HashSet<String>();
			for (String id : attendeeIDs.split(",")) {
				ids.add(id.trim());
			}
		}
		ArrayList<Attendee> list = new ArrayList<Attendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=?" + VISIBLE_ONLY, new String[]{eventID});
		while (c.moveToNext()) {
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			if (ids == null || ids.contains(attendee.attendeeID)) {
				list.add(attendee);
			}
		}
		c.close();
		java.util.Collections.sort(list, new java.util.Comparator<Attendee>() {
			public int compare(Attendee a, Attendee b) {
				return a.getFullName().compareToIgnoreCase(b.getFullName());
			}
		});
		return list;
	}

	/**
	 * The attendees with these ids other than the user, by name when isSorted is "true".
	 */
	public ArrayList<Attendee> getAllAttendeeForMeeting(String eventID, String userID, String isSorted, String attendeeIDs) {
		ArrayList<Attendee> list = getAllAttendeeWithSort(eventID, attendeeIDs);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).attendeeID.equalsIgnoreCase(userID)) {
				list.remove(i);
			}
		}
		return list;
	}

	// ---- Agenda: sessions, tracks, speakers, bookmarks, notes, meetings ----

	/** Sessions are rows with isSession 'true'; the others are tracks. */
	private static final String SESSION_ONLY = " AND isSession='true'";
	/** Rows hidden from attendees (IsVisible 'false'): sessions listed in the admin view only, attendees never. */
	private static final String VISIBLE_ONLY = " AND (IsVisible IS NULL OR IsVisible<>'false')";
	private static final String SESSION_ORDER = " ORDER BY startDate, startTime, title";

	/**
	 * Copies the cursor's row into obj's public String (and byte[]) fields of the same names,
	 * case ignored; a field without a column, or a null value, becomes "".
	 */
	private static <T> T fill(Cursor c, T obj) {
		String[] columns = c.getColumnNames();
		for (Field field : obj.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			int index = -1;
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].equalsIgnoreCase(field.getName())) {
					index = i;
				}
			}
			try {
				if (field.getType() == String.class) {
					String value = index < 0 ? null : c.getString(index);
					field.set(obj, value == null ? "" : value);
				} else if (field.getType() == byte[].class && index >= 0 && c.getType(index) == Cursor.FIELD_TYPE_BLOB) {
					field.set(obj, c.getBlob(index));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	private <T> ArrayList<T> query(Class<T> type, String sql, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(fill(c, type.newInstance()));
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private <T> T first(Class<T> type, String sql, String... args) {
		ArrayList<T> list = query(type, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** "?,?,?" for the comma-separated ids, which are added to args. */
	private static String placeholders(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (id.trim().length() > 0) {
				sb.append(sb.length() > 0 ? ",?" : "?");
				args.add(id.trim());
			}
		}
		return sb.length() == 0 ? "NULL" : sb.toString();
	}

	public Session getSessionByID(String eventID, String sessionID) {
		return first(Session.class, "SELECT * FROM Session WHERE EventID=? AND instanceId=?", eventID, sessionID);
	}

	/** The track (or parent session) with this id. */
	public Session getSessionTrack(String trackID, String eventID) {
		return getSessionByID(eventID, trackID);
	}

	/** All the event's tracks, in title order. */
	public ArrayList<Session> getAllTracks(String eventID) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND IFNULL(isSession,'')<>'true' ORDER BY title", eventID);
	}

	public ArrayList<Session> getAllTrack(String eventID) {
		return getAllTracks(eventID);
	}

	/** The days (yyyy-MM-dd, ascending) that have sessions. */
	public ArrayList<String> getAllSessionDatesByType(String type, String eventID, String userID, boolean isAdmin) {
		return queryStrings("SELECT DISTINCT startDate FROM Session WHERE EventID=?" + SESSION_ONLY
				+ (isAdmin ? "" : VISIBLE_ONLY) + " ORDER BY startDate", eventID);
	}

	/** The sessions of a day, by start time. */
	public ArrayList<Session> getAllSessionByDate(String eventID, String date, boolean isAdmin) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND startDate=?" + SESSION_ONLY
				+ (isAdmin ? "" : VISIBLE_ONLY) + SESSION_ORDER, eventID, date);
	}

	/**
	 * The sessions of a day in one of the tracks (comma-separated ids) and tagged with one of the
	 * categories; a null list doesn't filter.
	 */
	public ArrayList<Session> getAllSessionByDate_Category_Track(String eventID, String date, boolean isAdmin,
			String trackIDs, String categoryIDs) {
		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Session session : getAllSessionByDate(eventID, date, isAdmin)) {
			boolean inTrack = trackIDs == null || Arrays.asList(trackIDs.split(",")).contains(session.parentID);
			boolean inCategory = categoryIDs == null;
			for (String id : session.categoryIDs.split(",")) {
				inCategory |= id.length() > 0 && Arrays.asList(categoryIDs == null ? new String[0] : categoryIDs.split(",")).contains(id);
			}
			if (inTrack && inCategory) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	/** The tracks and visible sessions under parentID ("0": the top level), of a day when date isn't null. */
	public ArrayList<Session> getAllSessionByTrackNew(String parentID, String eventID, String date) {
		if (date == null) {
			return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND parentID=?" + VISIBLE_ONLY + SESSION_ORDER,
					eventID, parentID);
		}
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND parentID=? AND (','||startDate||',') LIKE ?"
				+ VISIBLE_ONLY + SESSION_ORDER, eventID, parentID, "%," + date + ",%");
	}

	/** The days of the tracks and sessions under topicID, as stored (a track's may be comma-separated). */
	public ArrayList<String> getTrackDate(String eventID, String topicID) {
		return queryStrings("SELECT startDate FROM Session WHERE EventID=? AND parentID=?", eventID, topicID);
	}

	/** The user's agenda: the sessions they bookmarked or added to their itinerary; of one day when date isn't null. */
	public ArrayList<Session> getMyAgendaSessionByDate(String eventID, String date, String userID) {
		return query(Session.class, "SELECT * FROM Session WHERE EventID=?" + SESSION_ONLY + " AND startDate LIKE ?"
				+ " AND (instanceId IN (SELECT InstanceID FROM Bookmark WHERE EventID=? AND UserID=? AND EntityType='2')"
				+ " OR instanceId IN (SELECT SessionID FROM Itinerary WHERE EventID=? AND UserID=?))" + SESSION_ORDER,
				eventID, date == null ? "%" : date, eventID, userID, eventID, userID);
	}

	/** Sessions whose title, place or details hold the text (lower case). */
	public ArrayList<Session> getAllSearchSession(String eventID, String text, boolean isAdmin) {
		String like = "%" + text + "%";
		return query(Session.class, "SELECT * FROM Session WHERE EventID=?" + SESSION_ONLY + (isAdmin ? "" : VISIBLE_ONLY)
				+ " AND (lower(title) LIKE ? OR lower(location) LIKE ? OR lower(conferenceDetails) LIKE ?)" + SESSION_ORDER,
				eventID, like, like, like);
	}

	/** Speakers whose name, company, designation or profile hold the text (lower case). */
	public ArrayList<Speaker> getAllOfflineSearchSpeaker(String eventID, String text) {
		String like = "%" + text + "%";
		return query(Speaker.class, "SELECT * FROM Speaker WHERE EventID=? AND (lower(speakerName) LIKE ?"
				+ " OR lower(company) LIKE ? OR lower(designation) LIKE ? OR lower(speakerProfile) LIKE ?)", eventID, like,
				like, like, like);
	}

	/** The sessions with these ids (comma-separated). */
	public ArrayList<Session> getSpeakerSession(String eventID, String sessionIDs) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventID);
		String in = placeholders(sessionIDs, args);
		return query(Session.class, "SELECT * FROM Session WHERE EventID=? AND instanceId IN (" + in + ")" + SESSION_ORDER,
				args.toArray(new String[0]));
	}

	/** The speakers with these ids (comma-separated), in that order; only the featured ones with featuredOnly. */
	public ArrayList<Speaker> getSessionSpeaker(String eventID, String speakerIDs, boolean featuredOnly) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		for (String id : speakerIDs.split(",")) {
			Speaker speaker = first(Speaker.class, "SELECT * FROM Speaker WHERE EventID=? AND instanceId=?", eventID, id.trim());
			if (speaker != null && (!featuredOnly || "true".equalsIgnoreCase(speaker.isFeaturedSpeaker))) {
				speakers.add(speaker);
			}
		}
		return speakers;
	}

	public ArrayList<SessionCategory> getAllSessionCategory(String eventID) {
		return query(SessionCategory.class, "SELECT * FROM SessionCategory WHERE EventID=? ORDER BY title", eventID);
	}

	/** The action optionID of an entity type ("SESN"), or null. */
	public EntityOptions getEntityOptionsByID(String eventID, String optionID, String entityType) {
		return first(EntityOptions.class, "SELECT * FROM EntityOptions WHERE EventID=? AND ID=? AND EntityType=?", eventID,
				optionID, entityType);
	}

	private static String bookmarkID(String entityType, String userID, String instanceID) {
		return userID + ":" + entityType + ":" + instanceID;
	}

	/** Bookmarks the entity (a session "2", an attendee "5", an exhibitor "7" ...) for the user. */
	public void insertBookmark(String eventID, String entityType, String instanceID, String userID) {
		ContentValues values = new ContentValues();
		values.put("BookmarkID", bookmarkID(entityType, userID, instanceID));
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("EntityType", entityType);
		values.put("InstanceID", instanceID);
		getWritableDatabase().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteBookmark(String eventID, String entityType, String userID, String instanceID) {
		getWritableDatabase().delete("Bookmark", "EventID=? AND BookmarkID=?",
				new String[]{eventID, bookmarkID(entityType, userID, instanceID)});
	}

	public boolean getBookmarkByEntityIDInstanceID(String eventID, String entityType, String userID, String instanceID) {
		return count("Bookmark", "EventID=? AND BookmarkID=?", eventID, bookmarkID(entityType, userID, instanceID)) > 0;
	}

	/** The ids (comma-separated) of the sessions the user bookmarked, or "". */
	public String getMySchedule(String eventID, String userID) {
		return getBookmarkByEntityID(eventID, "2", userID);
	}

	public ArrayList<Session> getMyScheduleSession(String eventID, String userID, String sessionIDs) {
		return getSpeakerSession(eventID, sessionIDs);
	}

	/** The sessions with these ids (comma-separated), of one day when date isn't blank. */
	public ArrayList<Session> getAllCheckedInSession(String eventID, String sessionIDs, String date) {
		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Session session : getSpeakerSession(eventID, sessionIDs)) {
			if (date == null || date.length() == 0 || date.equals(session.startDate)) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	public void insertItinerary(String eventID, String userID, String sessionID, boolean isRemovable) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("SessionID", sessionID);
		values.put("IsRemovable", String.valueOf(isRemovable));
		getWritableDatabase().insertWithOnConflict("Itinerary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteItinerary(String eventID, String userID, String sessionID) {
		getWritableDatabase().delete("Itinerary", "EventID=? AND UserID=? AND SessionID=?",
				new String[]{eventID, userID, sessionID});
	}

	public boolean isSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		return count("Itinerary", "EventID=? AND UserID=? AND SessionID=?", eventID, userID, sessionID) > 0;
	}

	/** True when the session is in the user's itinerary and may be taken out of it. */
	public boolean isRemovableSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		return count("Itinerary", "EventID=? AND UserID=? AND SessionID=? AND IsRemovable<>'false'", eventID, userID,
				sessionID) > 0;
	}

	/** Stores the notes, replacing those with the same ids. */
	public void insertorupdateNote(ArrayList<Note> notes) {
		insertObjects("Note", notes);
	}

	/** The user's notes on a session, newest first. */
	public ArrayList<Note> getNotes(String eventID, String userID, String sessionID) {
		return query(Note.class, "SELECT * FROM Note WHERE EventID=? AND UserID=? AND SessionID=?"
				+ " ORDER BY LastModifiedDate DESC", eventID, userID, sessionID);
	}

	public void deleteNote(String eventID, String noteID) {
		getWritableDatabase().delete("Note", "EventID=? AND InstanceID=?", new String[]{eventID, noteID});
	}

	public void insertAlert(String alertID, String eventID, String userID, String recipientID, String title,
			String description, String date, String time, String postBack, String postBackMsg) {
		ContentValues values = new ContentValues();
		values.put("AlertID", alertID);
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("RecipientID", recipientID);
		values.put("Title", title);
		values.put("Description", description);
		values.put("AlertDate", date);
		values.put("AlertTime", time);
		values.put("PostBack", postBack);
		values.put("PostBackMsg", postBackMsg);
		getWritableDatabase().insertWithOnConflict("Alert", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user's meetings: those they asked for (role "SENDER") or were asked to ("RECEIVER"), of
	 * one day (MM/dd/yyyy) when date isn't null, declined and canceled ones only with
	 * includeRejected; by start time.
	 */
	public ArrayList<Meeting> getAllMeeting(String eventID, String userID, String role, String date,
			boolean includeRejected) {
		String column = "SENDER".equalsIgnoreCase(role) ? "RequestedBy" : "RequestedTo";
		return query(Meeting.class, "SELECT * FROM Meeting WHERE EventID=? AND " + column + "=? AND MeetingDate LIKE ?"
				+ (includeRejected ? "" : " AND IFNULL(IsDeclined,'')<>'true' AND IFNULL(IsCanceled,'')<>'true'") + " ORDER BY MeetingStartDateTime",
				eventID, userID, date == null ? "%" : date);
	}

	public Meeting getMeetingByID(String eventID, String meetingID) {
		return first(Meeting.class, "SELECT * FROM Meeting WHERE EventID=? AND MeetingID=?", eventID, meetingID);
	}

	/** Stores the meetings, replacing those with the same ids. */
	public void insertOrUpdateMeeting(ArrayList<Meeting> meetings) {
		insertObjects("Meeting", meetings);
	}

	public void deleteMeeting(String eventID, String meetingID) {
		if (meetingID != null) {
			getWritableDatabase().delete("Meeting", "EventID=? AND MeetingID=?", new String[]{eventID, meetingID});
		}
	}

	/** The attendee meeting settings; all blank when the event has none (the screens read them unchecked). */
	public MeetingConfigurationAttendee getMeetingConfigurationAttendee(String eventID) {
		MeetingConfigurationAttendee configuration = first(MeetingConfigurationAttendee.class,
				"SELECT * FROM MeetingConfigurationAttendee WHERE EventID=?", eventID);
		return configuration != null ? configuration : blank(new MeetingConfigurationAttendee());
	}

	private static <T> T blank(T obj) {
		for (Field field : obj.getClass().getFields()) {
			try {
				if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
					field.set(obj, "");
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** Stores the fields the configuration has (the others stay as they are). */
	public void updateMeetingConfigurationAttendee(MeetingConfigurationAttendee configuration) {
		ContentValues values = new ContentValues();
		for (Field field : MeetingConfigurationAttendee.class.getFields()) {
			try {
				if (field.getType() == String.class && field.get(configuration) != null) {
					values.put(field.getName(), (String) field.get(configuration));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		values.put("EventID", configuration.eventID);
		if (getWritableDatabase().update("MeetingConfigurationAttendee", values, "EventID=?",
				new String[]{configuration.eventID}) == 0) {
			getWritableDatabase().insert("MeetingConfigurationAttendee", null, values);
		}
	}

	/** The expert meeting settings; all blank when the event has none. */
	public MeetingConfigurationGenuis getMeetingConfigurationGenuis(String eventID) {
		MeetingConfigurationGenuis configuration = first(MeetingConfigurationGenuis.class,
				"SELECT * FROM MeetingConfigurationGenuis WHERE EventID=?", eventID);
		return configuration != null ? configuration : blank(new MeetingConfigurationGenuis());
	}

	public ArrayList<MeetingLocation> getMeetingAttendeeLocation(String eventID) {
		return query(MeetingLocation.class, "SELECT * FROM MeetingLocation WHERE EventID=? ORDER BY LocationName", eventID);
	}

	public MeetingLocation getMeetingAttendeeLocationByID(String eventID, String locationID) {
		return first(MeetingLocation.class, "SELECT * FROM MeetingLocation WHERE EventID=? AND LocationID=?", eventID,
				locationID);
	}

	/** Replaces the event's meeting locations. */
	public void insertMeetingLocations(String eventID, ArrayList<MeetingLocation> locations) {
		getWritableDatabase().delete("MeetingLocation", "EventID=?", new String[]{eventID});
		insertObjects("MeetingLocation", locations);
	}

	/** The user's meeting roles ("5" attendee meetings, "8" expert meetings, comma-separated), or null. */
	public String getMeetingUserType(String eventID, String userID) {
		return queryString("SELECT UserType FROM MeetingUserType WHERE EventID=? AND UserID=?", null, eventID,
				userID == null ? "" : userID);
	}

	public ArrayList<MeetingTopic> getAllMeetingTopic(String eventID) {
		return query(MeetingTopic.class, "SELECT * FROM MeetingTopic WHERE EventID=? ORDER BY name", eventID);
	}

	public MeetingTopic getSpecificMeetingTopic(String eventID, String topicID) {
		return first(MeetingTopic.class, "SELECT * FROM MeetingTopic WHERE EventID=? AND TopicID=?", eventID, topicID);
	}

	/** The event's visible attendees other than the user, whom the user can ask for a meeting. */
	public ArrayList<Attendee> getMeetingAttendees(String eventID, String userID) {
		ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM Attendee WHERE eventID=? AND attendeeID<>?" + VISIBLE_ONLY,
				new String[]{eventID, userID});
		while (c.moveToNext()) {
			Attendee attendee = new Attendee();
			attendee.setObject(c);
			attendees.add(attendee);
		}
		c.close();
		return attendees;
	}
}
