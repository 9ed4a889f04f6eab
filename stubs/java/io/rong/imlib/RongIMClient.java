package io.rong.imlib;

/**
 * STAND-IN for the IM client library, which can't be had from a registry: the types that the app
 * uses.
 */
public class RongIMClient {

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only CONNECTED exists here; the library's enum also has disconnected, connecting and
             * other states.
             */
            CONNECTED
        }
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        enum ErrorCode {
            TOKEN_INCORRECT("token 不正确");

            private final String message;

            ErrorCode(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum ConversationType {
        PRIVATE, GROUP
    }

    public static class UserInfo {
        private final String name;

        /**
         * userId and portraitUri are dropped here and only the name is kept, unlike the library's
         * UserInfo, which returns them too.
         */
        public UserInfo(String userId, String name, String portraitUri) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class Group {
        private final String name;

        public Group(String id, String name, String portraitUri) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public abstract static class MessageContent {
    }

    public static class Message {
        private final ConversationType conversationType;
        private final String targetId;
        private final String senderUserId;
        private final MessageContent content;

        public Message(ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.content = content;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public MessageContent getContent() {
            return content;
        }
    }
}
