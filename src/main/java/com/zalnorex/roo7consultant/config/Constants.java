/*
 * Holds the server endpoint URLs and shared key strings as interface constants, and the request
 * classes implement this interface so they can name the URLs unqualified. URLs that end in a slash
 * are prefixes that callers complete with path segments, while the others are used exactly as
 * written.
 */
package com.zalnorex.roo7consultant.config;

public interface Constants {
    String login_url = "https://api.example/public/api/consultant/login";
    /**
     * Prefix that GetAvailabilityDates completes with the saved consultant's code.
     */
    String get_comsultant_availability_url = "https://api.example/public/api/data/consultants/";
    String change_availability = "https://api.example/public/api/consultant/toggle_availability";
    String get_profile_details_url = "https://api.example/public/api/consultant/";
    String my_reservations_url = "https://api.example/public/api/consultant/requests/";
    String get_request_dates_url = "https://api.example/public/api/consultant/request_dates/";
    String get_chat_requests_url = "https://api.example/public/api/consultant/chat_requests/";
    /**
     * GetChatMessages completes this as prefix + code + "/" + request id.
     */
    String get_chat_messages_url = "https://api.example/public/api/consultant/messages/";
    String add_message_url = "https://api.example/public/api/user/add_message";
    String update_profile_url = "https://api.example/public/api/consultant/consultant_update";
    String add_availability_url = "https://api.example/public/api/consultant/add_availability";
    String close_chat_url = "https://api.example/public/api/consultant/close_chat";


    String cities_categories_url = "https://api.example/public/api/data/categories_places";

    String TOKEN = "token";
    String UDID = "udid";
    String DEVICE_ID = "device_id";
    String EMAIL = "email";
    String PASSWORD = "password";
    String CHAT_REQUEST = "chat_request";

    String REQUEST = "request";

}
