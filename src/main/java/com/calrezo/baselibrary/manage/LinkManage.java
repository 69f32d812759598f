package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.mode.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of the gateways' automations (links), kept per gateway MAC in the order the
 * gateway sent them. A link is identified within its gateway by its link id (LD), as Link.equals
 * compares.
 */
public class LinkManage {

    private static LinkManage instance;
    private ConcurrentHashMap<String, List<Link>> linkMap = new ConcurrentHashMap<>();

    public static synchronized LinkManage getInstance() {
        if (instance == null) {
            instance = new LinkManage();
        }
        return instance;
    }

    private LinkManage() {
    }

    /**
     * Stores the link under its gateway MAC, replacing the stored link with the same id.
     */
    public synchronized void addLink(Link link) {
        if (link == null || link.getGatewayMac() == null) {
            return;
        }
        List<Link> links = linkMap.get(link.getGatewayMac());
        if (links == null) {
            links = new ArrayList<>();
            linkMap.put(link.getGatewayMac(), links);
        }
        int index = links.indexOf(link);
        if (index >= 0) {
            links.set(index, link);
        } else {
            links.add(link);
        }
    }

    /**
     * Removes the stored link with the same gateway and id. A null link, as returned by
     * getLink for an unknown id, is ignored.
     */
    public synchronized void deleteLink(Link link) {
        if (link == null || link.getGatewayMac() == null) {
            return;
        }
        List<Link> links = linkMap.get(link.getGatewayMac());
        if (links != null) {
            links.remove(link);
        }
    }

    /**
     * A new list of the gateway's links, so callers may change it freely.
     */
    public synchronized List<Link> findAllLink(String gatewayMac) {
        List<Link> links = gatewayMac == null ? null : linkMap.get(gatewayMac);
        return links == null ? new ArrayList<Link>() : new ArrayList<>(links);
    }

    /**
     * The gateway's link with this link id, or null.
     */
    public synchronized Link getLink(int linkId, String gatewayMac) {
        List<Link> links = gatewayMac == null ? null : linkMap.get(gatewayMac);
        if (links == null) {
            return null;
        }
        for (Link link : links) {
            if (link.getPL() != null && link.getPL().getOID() != null
                    && link.getPL().getOID().getLinkID() == linkId) {
                return link;
            }
        }
        return null;
    }
}
