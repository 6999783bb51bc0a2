// Stand-in for the Facebook SDK's LoginClient: only its Request, the login request handed to FacebookActivity.
package com.facebook.login;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LoginClient {
  /** The app a login targets; {@code a} is its name. */
  public enum TargetApp {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    public final String a;

    TargetApp(String a) {
      this.a = a;
    }
  }

  /**
   * Login behaviour and default audience are plain strings here, where the SDK uses its
   * LoginBehavior and DefaultAudience enums.
   */
  public static final class Request implements Parcelable {
    /** Login behaviour. */
    public String a = "NATIVE_WITH_FALLBACK";
    /** Permissions asked for. */
    public Set<String> b;
    /** Default audience. */
    public String c = "friends";
    public final String applicationId;
    /** Auth id of this attempt. */
    public final String e;
    /** Whether a token already exists (re-authorization). */
    public boolean f;
    public String j;
    public boolean k;
    public TargetApp l = TargetApp.FACEBOOK;
    /** Family login. */
    public boolean m;
    public boolean v;
    public final String nonce;
    public final String codeVerifier;
    public final String codeChallenge;
    public final a_2 codeChallengeMethod;

    public Request(Set<String> permissions, String applicationId, String authId, String nonce,
        String codeVerifier, String codeChallenge, a_2 codeChallengeMethod) {
      this.b = permissions;
      this.applicationId = applicationId;
      this.e = authId;
      this.nonce = nonce;
      this.codeVerifier = codeVerifier;
      this.codeChallenge = codeChallenge;
      this.codeChallengeMethod = codeChallengeMethod;
    }

    private Request(Parcel in) {
      a = in.readString();
      ArrayList<String> permissions = new ArrayList<>();
      in.readStringList(permissions);
      b = new LinkedHashSet<>(permissions);
      c = in.readString();
      applicationId = in.readString();
      e = in.readString();
      f = in.readInt() != 0;
      j = in.readString();
      k = in.readInt() != 0;
      String target = in.readString();
      l = target == null ? null : TargetApp.valueOf(target);
      m = in.readInt() != 0;
      v = in.readInt() != 0;
      nonce = in.readString();
      codeVerifier = in.readString();
      codeChallenge = in.readString();
      // A null code challenge method, which the SDK allows, fails here: valueOf throws on null, as
      // does name() in writeToParcel.
      codeChallengeMethod = a_2.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeString(a);
      out.writeStringList(new ArrayList<>(b));
      out.writeString(c);
      out.writeString(applicationId);
      out.writeString(e);
      out.writeInt(f ? 1 : 0);
      out.writeString(j);
      out.writeInt(k ? 1 : 0);
      out.writeString(l == null ? null : l.name());
      out.writeInt(m ? 1 : 0);
      out.writeInt(v ? 1 : 0);
      out.writeString(nonce);
      out.writeString(codeVerifier);
      out.writeString(codeChallenge);
      out.writeString(codeChallengeMethod.name());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<Request> CREATOR =
        new Creator<Request>() {
          @Override
          public Request createFromParcel(Parcel in) {
            return new Request(in);
          }

          @Override
          public Request[] newArray(int size) {
            return new Request[size];
          }
        };
  }
}
