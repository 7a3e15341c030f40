package com.u17.loader.entitys.community;

public class CommunitySearchUserRD {
}
